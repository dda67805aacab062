/*
 * Two composable lambdas live here as values of type @Composable () -> Unit, so they fit any slot
 * parameter of that type. The header places a rounded crimson badge beside a column that holds a
 * two-tone title above a one-line subtitle. The icon is a small tinted account glyph. Both read
 * MaterialTheme colors when composed, so they must run inside a composable that provides the
 * theme.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CrimsonPrimary

/**
 * Being an object, each lambda is built once, when the object is first initialized, and the same
 * instance is reused on every use.
 */
internal object AuthDialogSingletons {
  /**
   * The test tag lets UI tests find the whole header, and 10dp separates the badge from the text
   * column.
   */
  internal val brandHeader: @Composable () -> Unit = {
        // Branding Header
        Row(
          modifier = Modifier.testTag("brand_header"),
          horizontalArrangement = Arrangement.spacedBy(10.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {

          // Microscope badge
          Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(CrimsonPrimary),
            contentAlignment = Alignment.Center
          ) {
            // The glyph is centered in a 38dp square. Clip comes before background in the modifier
            // chain, so the fill gets the 11dp rounded corners; reversed, it would paint square
            // corners.
            Text(
              text = "🔬",
              fontSize = 18.sp
            )
          }

          Column {
            // The nested Row keeps both title halves on one line, centered vertically.
            Row(
              verticalAlignment = Alignment.CenterVertically
            ) {
              Text(
                text = "پاتو",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
              )
              // This half takes CrimsonPrimary while the first uses onSurface; matching size and
              // weight make the two halves read as one word. Row follows layout direction, so
              // under right-to-left the first half sits rightmost.
              Text(
                text = "دکس",
                color = CrimsonPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black
              )
            }
            // At 10sp, with maxLines 1 and an ellipsis, the subtitle is cut off rather than
            // wrapped when width runs short.
            Text(
              text = "مرجع هوشمند بالینی",
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 10.sp,
              fontWeight = FontWeight.Medium,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1
            )
          }
        }
    }

  /**
   * The contentDescription gives accessibility services a label, and the 20dp size is fixed
   * whatever the caller's slot size.
   */
  internal val accountIcon: @Composable () -> Unit = {
        Icon(
        imageVector = Icons.Default.AccountCircle,
        contentDescription = "ورود کاربر",
        modifier = Modifier.size(20.dp),
        tint = CrimsonPrimary
        )
    }
}
