package com.renrevik.headshot.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import renrevik.image.aigc.headshot.utils.HeadShotParameter

/**
 * Content of the large preset card: name, millimetre size, a portrait mark and the hint that the
 * preset's page offers more sizes. The card itself handles the tap.
 */
@Composable
internal fun HeadShotCardContent(headShotParameter: HeadShotParameter) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(text = headShotParameter.name, fontWeight = FontWeight.Bold)
        Text(
            text = "${headShotParameter.mmSize.width}mm x ${headShotParameter.mmSize.height}mm",
            color = Color.Gray,
            fontSize = 12.sp
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            personIcon()
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            moreSizesButtonContent()
        }
    }
}
