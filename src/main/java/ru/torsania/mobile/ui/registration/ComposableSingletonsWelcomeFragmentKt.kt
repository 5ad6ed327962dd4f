/*
 * Holds the contents of the welcome screen buttons as composable lambdas with a RowScope receiver,
 * each created once on a single object so it can be passed as row content. They draw a passkey
 * icon next to a sign-in label, an already-registered label, and an underlined contact support
 * label.
 */
package ru.torsania.mobile.ui.registration

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextDecoration
import ru.torsania.mobile.R

/**
 * Shared composable lambdas used by the welcome screen buttons.
 */
object `ComposableSingletons$WelcomeFragmentKt` {
    /**
     * The icon has no content description, so accessibility services read only the sign-in text
     * next to it.
     */
    internal val `lambda$-638482986`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.icon_passkey),
            contentDescription = null
        )
        Text(
            text = stringResource(id = R.string.welcome_screen_sign_in),
            style = MaterialTheme.typography.bodyLarge
        )
    }
    internal val `lambda$-476048343`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.already_registered),
            style = MaterialTheme.typography.bodyLarge
        )
    }
    /**
     * Copies bodyMedium only to replace its color with the text_color_black resource, keeping the
     * rest of that style.
     */
    internal val `lambda$402243602`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.contact_support),
            textDecoration = TextDecoration.Underline,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = colorResource(id = R.color.text_color_black)
            )
        )
    }
}
