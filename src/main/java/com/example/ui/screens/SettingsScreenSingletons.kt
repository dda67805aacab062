/*
 * Holds the fixed composable content used by a settings screen, stored once as lambda values in an
 * object. Two lambdas fill a button's row: a text-only login label and a logout label made of an
 * icon, a spacer and text. The third lambda is the content of a card. It places a title and
 * subtitle at the start, and a round tinted circle at the end whose content is the separate open
 * icon lambda.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CrimsonPrimary

/**
 * Because object properties are initialised only once, the same lambda instances are handed out on
 * every use.
 */
internal object SettingsScreenSingletons {
  internal val loginButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Text(text =
          "ورود / ثبت\u200cنام",
          fontSize =
            11.5.sp, fontWeight =
            FontWeight.Bold
        )
    }
  /**
   * The icon has no contentDescription because the text beside it already names the action for
   * accessibility.
   */
  internal val logoutButtonContent: @Composable() (RowScope.() -> Unit) =
    {
        Icon(imageVector =
          Icons.Default.PowerSettingsNew, contentDescription =
          null, modifier =
          Modifier.size(16.dp))
        Spacer(modifier =
          Modifier.width(4.dp))
        Text(text =
          "خروج",
          fontSize =
            11.5.sp
        )
    }
  /**
   * This lambda takes no receiver, matching the content parameter of Surface that it is passed to
   * below. The Box's centre alignment is what positions the icon.
   */
  internal val portalOpenIcon: @Composable() (() -> Unit) =
    {
                Box(contentAlignment = Alignment.Center, modifier = Modifier) {
                    // The 18dp icon sits centered in the 36dp circle, leaving 9dp on each side,
                    // and uses the same color as the circle's 12% alpha fill.
                    Icon(
                      imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                      contentDescription = "باز کردن وب\u200cسایت",
                      modifier = Modifier.size(18.dp),
                      tint = CrimsonPrimary
                    )
                }
        }
  /**
   * SpaceBetween pins the text column to the start edge and the circle to the end edge.
   */
  internal val portalCardContent: @Composable() (ColumnScope.() -> Unit) =
    {
        Row(modifier =
          Modifier
            .fillMaxWidth().padding(16.dp), verticalAlignment =
          Alignment.CenterVertically,
            horizontalArrangement =
              Arrangement.SpaceBetween) {
          // The two text lines stack at the start edge with only a 2dp gap between them.
          Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start) {
            // The title is drawn in the brand colour and bold at 14sp.
            Text(text =
              "portal.example",
              color =
              CrimsonPrimary,
              fontSize =
                14.sp, fontWeight =
                FontWeight.Bold
            )
            // This small spacer only separates the title from the subtitle.
            Spacer(modifier =
              Modifier.height(2.dp))
            // The subtitle uses the theme's secondary text colour at 11sp, so it reads as less
            // prominent than the title.
            Text(text =
              "مشاهده سامانه در مرورگر",
              color =
              MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize =
                11.sp
            )
          }
          // This circle is drawn with the icon lambda above as its content.
          Surface(shape =
            CircleShape,
              color =
              CrimsonPrimary.copy(alpha =
                0.12f),
              modifier =
                Modifier.size(36.dp),
              content =
                portalOpenIcon)
        }
    }
}
