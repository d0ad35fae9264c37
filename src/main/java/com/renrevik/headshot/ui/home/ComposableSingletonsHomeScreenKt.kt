/*
 * Holds composable lambdas created once at file level, so every use shares the same instance.
 */
package com.renrevik.headshot.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The null content description marks the icon as decorative, so accessibility services do not
 * announce it.
 */
internal val personIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Filled.Person, contentDescription = null) }
internal val moreSizesButtonContent: @Composable RowScope.() -> Unit = { Text(text = "更多尺寸  >", color = Color.Gray) }
