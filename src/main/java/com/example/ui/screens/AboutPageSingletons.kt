/*
 * Holds the fixed composable content of an About screen as lambda values inside a singleton
 * object, so a screen can pass them straight into Compose container slots. The back label takes a
 * RowScope receiver and every card body takes a ColumnScope receiver, which matches the content
 * slot types of a Material3 Button and Card. The three contact cards share one layout: a padded
 * row with a rounded 42dp icon tile and a weighted text column that puts a small caption above a
 * bold value. The lambdas hold no state and read only theme colors and CrimsonPrimary, so they can
 * be composed in any order.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.CrimsonPrimary

// Static content blocks of the About screen: the back button label and the cards.
object AboutPageSingletons {
    /**
     * Label for a button's content slot; the RowScope receiver lets it sit directly in a Row-based
     * slot without an extra wrapper. The small bold 12sp text keeps the label compact.
     */
    internal val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "بازگشت",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Intro card body; the inner Column adds the 18dp padding because the ColumnScope receiver
     * supplies no padding of its own.
     */
    internal val introCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title line in the brand color, at 15sp so it stands above the 13sp body text below.
            Text(
                text = "\u0633\u0627\u0645\u0627\u0646\u0647 \u0622\u0645\u0648\u0632\u0634\u06cc \u0648 \u0628\u0627\u0644\u06cc\u0646\u06cc \u067e\u0627\u062a\u0648\u062f\u06a9\u0633",
                color = CrimsonPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Fixed 10dp gap between the title and the paragraph; Arrangement.Top adds no spacing
            // itself.
            Spacer(modifier = Modifier.height(10.dp))
            // The paragraph holds two blocks split by a blank line. Justify stretches every line
            // except the last, and a 23sp line height on 13sp text gives about 1.77 times spacing
            // for long reading.
            Text(
                text = "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0647\u0645\u0631\u0627\u0647 \u067e\u0627\u062a\u0648\u062f\u06a9\u0633 \u0628\u0627 \u0647\u062f\u0641 \u062a\u0633\u0647\u06cc\u0644 \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc\u060c \u0645\u0631\u0648\u0631 \u0647\u062f\u0641\u0645\u0646\u062f \u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u0633\u0647\u200c\u0628\u0639\u062f\u06cc \u0648 \u062e\u0648\u062f\u0622\u0632\u0645\u0627\u06cc\u06cc \u0628\u0627\u0644\u06cc\u0646\u06cc \u062f\u0627\u0646\u0634\u062c\u0648\u06cc\u0627\u0646 \u0648 \u067e\u0698\u0648\u0647\u0634\u06af\u0631\u0627\u0646 \u0639\u0644\u0648\u0645 \u067e\u0632\u0634\u06a9\u06cc\u060c \u0645\u06cc\u06a9\u0631\u0648\u0628\u06cc\u0648\u0644\u0648\u0698\u06cc \u0648 \u0628\u0647\u062f\u0627\u0634\u062a \u0637\u0631\u0627\u062d\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a.\n\n\u0627\u06cc\u0646 \u0633\u0627\u0645\u0627\u0646\u0647 \u0645\u0633\u062a\u0642\u06cc\u0645\u0627\u064b \u0628\u0647 \u0633\u0631\u0648\u0631 \u067e\u0627\u06cc\u06af\u0627\u0647 \u062f\u0627\u062f\u0647 \u067e\u0627\u062a\u0648\u062f\u06a9\u0633 \u0645\u062a\u0635\u0644 \u0628\u0648\u062f\u0647 \u0648 \u0639\u0644\u0627\u0648\u0647 \u0628\u0631 \u0647\u0645\u06af\u0627\u0645\u200c\u0633\u0627\u0632\u06cc \u0627\u0628\u0631\u06cc \u06cc\u0627\u062f\u062f\u0627\u0634\u062a\u200c\u0647\u0627 \u0648 \u062a\u0639\u0627\u0645\u0644\u0627\u062a\u060c \u0628\u0627 \u0642\u0627\u0628\u0644\u06cc\u062a \u06a9\u0634\u06cc\u0646\u06af \u0647\u0648\u0634\u0645\u0646\u062f \u0627\u0645\u06a9\u0627\u0646 \u0645\u0637\u0627\u0644\u0639\u0647 \u0622\u0641\u0644\u0627\u06cc\u0646 \u0631\u0627 \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0645\u06cc \u06a9\u0627\u0631\u0628\u0631\u0627\u0646 \u0641\u0631\u0627\u0647\u0645 \u0645\u06cc\u200c\u0633\u0627\u0632\u062f.",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                textAlign = TextAlign.Justify,
                lineHeight = 23.sp
            )
        }
    }

    /**
     * Email card body, built in the same row layout that the other two contact cards repeat.
     */
    internal val emailCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The clip must come before the background, or the tint would fill a square instead of
            // the 12dp rounded tile. The 0.15 alpha keeps the tile pale behind the full-strength
            // icon.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(CrimsonPrimary.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription marks the icon as decorative; the caption text next to
                // it carries the meaning for accessibility services.
                Icon(
                    imageVector = Icons.Default.Email,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = CrimsonPrimary
                )
            }
            // The weight gives this column all the width left after the padding, the tile and the
            // gap. For example, on a 360dp card: 360 minus 32 padding minus 42 tile minus 14 gap
            // leaves 274dp for text.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "\u067e\u0633\u062a \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9\u06cc",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
                // The value is shown bold at 13.5sp, larger than the 11.5sp caption, so it reads
                // as the main line.
                Text(
                    text = "contact@mail.example",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * Same layout as the email card, but it uses one color literal for the tile tint, the icon and
     * the value text in place of CrimsonPrimary.
     */
    internal val telegramCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Here the alpha is 0.18 rather than 0.15, so this tile's tint is slightly stronger
            // than the crimson tiles.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF0EA5E9).copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center
            ) {
                // Decorative icon tinted with the same literal used in its tile background.
                Icon(
                    imageVector = Icons.Default.Send,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFF0EA5E9)
                )
            }
            // Weighted like the other cards, so long values wrap inside the remaining width
            // instead of pushing the tile away.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "\u06a9\u0627\u0646\u0627\u0644 \u062a\u0644\u06af\u0631\u0627\u0645 \u067e\u0627\u062a\u0648\u062f\u06a9\u0633",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
                // Unlike the other cards, the value text takes the accent color rather than
                // onSurface.
                Text(
                    text = "@ExampleChannel",
                    color = Color(0xFF0EA5E9),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * Website card body; it matches the email card's styling exactly and differs only in its icon
     * and strings.
     */
    internal val websiteCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Same clip-then-background order and 0.15 crimson tint as the email tile.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(CrimsonPrimary.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // Decorative icon; as in the other cards, the caption text conveys its meaning.
                Icon(
                    imageVector = Icons.Default.Language,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = CrimsonPrimary
                )
            }
            // The weighted column fills the remaining row width, so the long value wraps within
            // it.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "\u0648\u0628\u200c\u0633\u0627\u06cc\u062a \u0648 \u0648\u0628\u200c\u0633\u0631\u0648\u06cc\u0633 \u0631\u0633\u0645\u06cc",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
                // The value is plain text with no click handling here, so any opening action must
                // come from the container that hosts this card.
                Text(
                    text = "https://www.app.example",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
