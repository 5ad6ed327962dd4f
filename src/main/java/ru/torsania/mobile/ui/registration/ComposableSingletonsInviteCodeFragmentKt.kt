/*
 * Holds the parts of the invite code screen as composable lambda values on one object, so each
 * lambda instance is created once. They nest: a text with the invite code string is the title of a
 * top app bar, and that bar sits inside an elevated Surface. Separately there is a confirm label
 * for row content and a second invite code text.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.torsania.mobile.ui.registration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.torsania.mobile.R

/**
 * Shared composable lambdas used by the invite code screen.
 */
object `ComposableSingletons$InviteCodeFragmentKt` {
    internal val `lambda$-559103872`: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.invite_code))
    }
    /**
     * The colors are read from MaterialTheme inside the lambda, so the bar follows whatever theme
     * surrounds it where it is composed.
     */
    internal val `lambda$1166015172`: @Composable () -> Unit = {
        val colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            titleContentColor = MaterialTheme.colorScheme.primary
        )
        TopAppBar(title = `lambda$-559103872`, colors = colors)
    }
    /**
     * The 4 dp shadow makes the bar appear raised above the content below it.
     */
    internal val `lambda$-297498753`: @Composable () -> Unit = {
        Surface(shadowElevation = 4.dp, content = `lambda$1166015172`)
    }
    /**
     * Its RowScope receiver lets it fill slots typed that way, such as button content, and 8 dp
     * padding surrounds the label.
     */
    internal val `lambda$691087916`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.confirm),
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.titleMedium
        )
    }
    /**
     * Shows the same text as the title lambda, but as a separate value, so changing one leaves the
     * other as it is.
     */
    internal val `lambda$552901814`: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.invite_code))
    }
}
