/*
 * Draws a scrollable About screen made of a title row with a back button, an intro card, a section
 * heading and three contact cards. The card bodies and the button label are lambdas taken from
 * AboutPageSingletons. This function supplies the shared shape and colours around them. The screen
 * keeps no state beyond its scroll position, and its only action is the back button, which calls
 * onBack.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CrimsonPrimary

/**
 * Shown by SettingsScreen in place of its own content; the static blocks come from
 * AboutPageSingletons.
 */
@Composable
internal fun AboutPage(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // One shape and one colour set are built here and passed to all four cards, so changing them
    // restyles every card at once.
    val cardShape = RoundedCornerShape(16.dp)
    val cardColors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)

    // verticalScroll comes before padding, so the padding lies inside the scrolled content and
    // moves with it. spacedBy puts 12dp between children only, with no gap above the first child.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("about_page")
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title whatever width the spacer and button leave, so a long
            // title wraps instead of pushing the button off the row.
            Text(
                text = "درباره پاتودکس",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The label lambda runs in the Button's own RowScope, which is why backButtonLabel is
            // typed as a RowScope extension.
            Button(
                onClick = onBack,
                modifier = Modifier.testTag("about_back_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = CrimsonPrimary,
                    contentColor = Color.White
                ),
                content = AboutPageSingletons.backButtonLabel
            )
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            content = AboutPageSingletons.introCardContent
        )

        // This heading splits the intro card from the contact cards below it.
        Text(
            text = "راه‌های ارتباطی",
            color = CrimsonPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // The contact cards appear as email, then Telegram, then website, and each takes its body
        // from the matching lambda.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            content = AboutPageSingletons.emailCardContent
        )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            content = AboutPageSingletons.telegramCardContent
        )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            colors = cardColors,
            content = AboutPageSingletons.websiteCardContent
        )
    }
}
