/*
 * Builds fixed dark and light Material 3 color schemes from the Color.kt palette and wraps content
 * in a MaterialTheme that uses one of them. PathodexTheme turns the mode string into dark or light
 * and picks the matching scheme. In a SideEffect it makes the activity's status and navigation
 * bars transparent, with icon contrast set to match.
 */
package com.example.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Container and on-container colors are swapped between themes for emerald. For example,
 * EmeraldContainerDark fills tertiary containers here, and the light scheme uses it as their text
 * color.
 */
private val DarkColorScheme = darkColorScheme(
    primary = CrimsonPrimary,
    onPrimary = Color.White,
    primaryContainer = CrimsonContainerDark,
    onPrimaryContainer = CrimsonContainerLight,
    secondary = MedicalCyan,
    onSecondary = Color.White,
    secondaryContainer = MedicalCyanContainerDark,
    onSecondaryContainer = MedicalCyanContainerLight,
    tertiary = EmeraldLearned,
    onTertiary = Color.White,
    tertiaryContainer = EmeraldContainerDark,
    onTertiaryContainer = EmeraldContainerLight,
    background = SlateBackgroundDark,
    onBackground = TextPrimaryDark,
    surface = SlateSurfaceDark,
    onSurface = TextPrimaryDark,
    surfaceVariant = SlateSurfaceVariantDark,
    onSurfaceVariant = TextSecondaryDark,
    outline = SlateBorderDark.copy(alpha = 0.5f),
    outlineVariant = SlateBorderDark.copy(alpha = 0.3f)
)

private val LightColorScheme = lightColorScheme(
    primary = CrimsonDeep,
    onPrimary = Color.White,
    primaryContainer = CrimsonContainerLight,
    onPrimaryContainer = CrimsonDark,
    secondary = MedicalCyan,
    onSecondary = Color.White,
    secondaryContainer = MedicalCyanContainerLight,
    onSecondaryContainer = MedicalCyan,
    tertiary = EmeraldLearned,
    onTertiary = Color.White,
    tertiaryContainer = EmeraldContainerLight,
    onTertiaryContainer = EmeraldContainerDark,
    background = SlateBackgroundLight,
    onBackground = TextPrimaryLight,
    surface = SlateSurfaceLight,
    onSurface = TextPrimaryLight,
    surfaceVariant = SlateSurfaceVariantLight,
    onSurfaceVariant = TextSecondaryLight,
    outline = SlateBorderLight,
    outlineVariant = SlateBorderLight.copy(alpha = 0.7f)
)

@Composable
fun PathodexTheme(
    themeMode: String = "system",
    content: @Composable () -> Unit
) {
    val systemDark = isSystemInDarkTheme()
    // Matching is exact and case-sensitive. "dark" gives true and "light" gives false. Any other
    // string, such as "system" or "Dark", follows the device setting.
    val isDark = when (themeMode) {
        "dark" -> true
        "light" -> false
        else -> systemDark
    }

    val colorScheme = if (isDark) DarkColorScheme else LightColorScheme

    val view = LocalView.current
    // The preview tooling reports edit mode, and there the window changes are skipped.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar settings resync whenever
        // isDark changes.
        SideEffect {
            // If the context is not an Activity, the cast yields null and the bars are left
            // untouched.
            val window = (view.context as? Activity)?.window
            if (window != null) {
                window.statusBarColor = Color.Transparent.toArgb()
                window.navigationBarColor = Color.Transparent.toArgb()
                val controller = WindowCompat.getInsetsController(window, view)
                // A light appearance means dark icons, so the dark theme gets light icons and the
                // light theme gets dark ones.
                controller.isAppearanceLightStatusBars = !isDark
                controller.isAppearanceLightNavigationBars = !isDark
            }
        }
    }

    // Descendants read the chosen colors through MaterialTheme.colorScheme.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
