package com.renrevik.headshot.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(primary = Color(0xFF3F6FD8), secondary = Color(0xFFE07020))
private val DarkColors = darkColorScheme(primary = Color(0xFF9DB7FF), secondary = Color(0xFFFFB68A))

/**
 * Material 3 theme of the app, light or dark as the system is.
 */
@Composable
fun RenrevikTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors, content = content)
}
