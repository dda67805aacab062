/*
 * Draws the inside of one category chip: the category label followed by a small rounded badge with
 * its count. Selection switches the label's weight and the badge's colors. The class implements a
 * @Composable () -> Unit, so invoking an instance emits this row.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Label + count badge for a single category chip.
 */
private class ExplorerCategoryRow(
    private val cat: String,
    private val isSelected: Boolean,
    private val count: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The literal value "all" shows a fixed label instead of the raw category string.
            // maxLines = 1 keeps long names from wrapping.
            Text(
                text = if (cat == "all") "\u0647\u0645\u0647 \u062f\u0633\u062a\u0647\u200c\u0647\u0627" else cat,
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
            )
            // When selected, the badge is 25% white with white count text. Otherwise it is a 12%
            // tint of onSurfaceVariant with onSurfaceVariant text.
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = if (isSelected) Color.White.copy(alpha = 0.25f) else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.12f)
            ) {
                Text(
                    count.toString(),
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                )
            }
        }
    }
}
