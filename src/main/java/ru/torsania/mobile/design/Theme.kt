/*
 * Wraps content in MaterialTheme with a color scheme taken from system dynamic colors or from the
 * fixed schemes below. A SideEffect then applies the scheme's primary color and the icon contrast
 * to the hosting window's status bar.
 */
package ru.torsania.mobile.design

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = Colors.black900,
    secondary = Colors.Gray700,
    tertiary = Colors.gray500,
)

private val LightColorScheme = lightColorScheme(
    primary = Colors.white,
    secondary = Colors.Gray200,
    tertiary = Colors.Gray100,
)

@Composable
fun DNDTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic schemes need API 31 (S), so on older devices, or when dynamicColor is false, the
        // fixed schemes apply; for example, dark mode on API 29 yields DarkColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // Edit mode covers tooling previews, where the context may not be an Activity, so the window
    // cast below is skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            // Light status bars mean dark icons, which are chosen only when the theme is not dark.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
