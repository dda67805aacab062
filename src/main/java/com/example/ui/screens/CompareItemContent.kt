/*
 * Renders one row of a disease comparison picker as a composable lambda object: the disease's
 * name_fa above a line combining category and agent_fa, followed by a trailing marker chosen by
 * isAlreadySelected. The caller supplies both values at construction, so the row keeps no state of
 * its own. When the item is already selected, a filled CrimsonPrimary badge takes the place of the
 * forward arrow icon.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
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
import com.example.data.model.Disease
import com.example.ui.theme.CrimsonPrimary

internal class CompareItemContent(
    private val isAlreadySelected: Boolean,
    private val item: Disease
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f gives the text column all the width left after the trailing marker, so
            // long names wrap instead of pushing the badge or arrow out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.name_fa,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
                // Category and agent_fa are inserted as they are, so an empty field still leaves
                // the bullet and label text in place.
                Text(
                    text = "${item.category} • عامل: ${item.agent_fa}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // Only one trailing element is drawn: the badge when selected, otherwise the arrow.
            if (isAlreadySelected) {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = CrimsonPrimary
                ) {
                    Text(
                        text = "انتخاب\u200cشده",
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            } else {
                // A null contentDescription makes accessibility services treat the arrow as
                // decorative.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
