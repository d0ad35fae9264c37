/*
 * Gives composables a remembered HomeState built from the current context.
 */
@file:JvmName("HomeStateKt")

package com.renrevik.headshot.ui.home.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberHomeState(): HomeState {
    val context = LocalContext.current
    // Because remember has no keys, only the first context is captured.
    return remember { HomeState(context) }
}
