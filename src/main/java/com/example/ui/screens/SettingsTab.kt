/*
 * Draws the settings tab as one scrolling column of cards: appearance (theme, list or grid layout,
 * image blur), server sync status with a sync button, the account area, a card that opens an
 * external page, an entry for the about page, and the bookmarked diseases. Each choice is passed
 * up through the on… callbacks, and the caller must feed the new values back in. The screen keeps
 * one piece of state of its own, showAbout, which replaces the whole tab with AboutPage until
 * AboutPage's back action clears the flag. SettingsSection wraps each titled group in a card,
 * SettingLabel captions a row of choices, and SettingChip draws the selectable chips used for
 * theme and layout.
 */
package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Disease
import com.example.data.model.User
import com.example.ui.theme.AmberBookmark
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned

// The address the portal card shows (SettingsScreenSingletons.portalCardContent).
private const val PORTAL_URL = "https://portal.example"

/**
 * Apart from showAbout this composable holds no state, so nothing on screen changes until the
 * caller recomposes it with new arguments after a callback fires. isServerConnected has three
 * states, with null meaning unknown, and a null lastSyncFormatted means no sync has happened yet.
 * The bookmark list is rebuilt from allDiseases on every recomposition, so it follows whatever
 * list the caller passes.
 */
@Composable
fun SettingsScreen(
    currentUser: User?,
    currentTheme: String,
    isCompactMode: Boolean,
    isBlurred: Boolean,
    allDiseases: List<Disease>,
    isLoading: Boolean,
    isServerConnected: Boolean?,
    lastSyncFormatted: String?,
    onThemeChange: (String) -> Unit,
    onCompactToggle: (Boolean) -> Unit,
    onBlurToggle: () -> Unit,
    onSyncRequest: () -> Unit,
    onLoginRequest: () -> Unit,
    onProfileRequest: () -> Unit,
    onLogoutRequest: () -> Unit,
    onDossierClicked: (Disease) -> Unit,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the about-page flag across configuration changes, so rotating the
    // device while the about page is open leaves it open.
    var showAbout by rememberSaveable { mutableStateOf(false) }
    if (showAbout) {
        AboutPage(onBack = { showAbout = false })
        // The early return skips the settings column entirely, so the about page replaces the tab
        // rather than covering it. Its onBack resets the flag, and the next recomposition draws
        // the settings again.
        return
    }

    // The context is read here during composition because the portal card's click lambda runs
    // later, outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // is_bookmarked is compared with true, so both false and null count as not bookmarked. For
    // example, three diseases flagged true, false and null give a list of one.
    val bookmarked = allDiseases.filter { it.is_bookmarked == true }

    // verticalScroll comes before padding, so the padding scrolls with the content instead of
    // staying fixed around it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("settings_screen")
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SettingsSection(title = "ظاهر برنامه") {
            SettingLabel(text = "پوسته")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair maps a stored theme value to its label. A chip is selected only when
                // currentTheme equals its value exactly, so any other string leaves all three
                // chips unselected. Tags are built from the value, for example theme_option_dark.
                listOf(
                    "system" to "پیش‌فرض سیستم",
                    "light" to "روشن",
                    "dark" to "تیره"
                ).forEach { (value, label) ->
                    SettingChip(
                        label = label,
                        selected = currentTheme == value,
                        tag = "theme_option_$value",
                        onClick = { onThemeChange(value) }
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            SettingLabel(text = "نمایش فهرست پاتوژن‌ها")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One boolean drives both layout chips: list is selected when isCompactMode is
                // true and grid when it is false, so exactly one is always highlighted. Tapping
                // the chip that is already selected still calls onCompactToggle, with the same
                // value.
                SettingChip(
                    label = "فهرستی",
                    selected = isCompactMode,
                    tag = "layout_option_list",
                    onClick = { onCompactToggle(true) }
                )
                SettingChip(
                    label = "شبکه‌ای",
                    selected = !isCompactMode,
                    tag = "layout_option_grid",
                    onClick = { onCompactToggle(false) }
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the two texts all the width the switch does not need, which
                // keeps the switch at the end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "محو کردن تصاویر",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "تصاویر بالینی تا لمس شدن محو نمایش داده می‌شوند",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
                // The new checked value is dropped because onBlurToggle takes no argument. The
                // caller must flip its own state, and the switch only shows the change once
                // isBlurred comes back changed.
                Switch(
                    checked = isBlurred,
                    onCheckedChange = { onBlurToggle() },
                    modifier = Modifier.testTag("settings_blur_switch"),
                    colors = SwitchDefaults.colors(checkedTrackColor = CrimsonPrimary)
                )
            }
        }

        SettingsSection(title = "همگام‌سازی با سرور") {
            // Picks one label and one colour per connection state, and both are shared by the dot
            // and the text: true uses EmeraldLearned, false uses CrimsonPrimary, and null uses the
            // theme's onSurfaceVariant.
            val (statusText, statusColor) = when (isServerConnected) {
                true -> "متصل به سرور" to EmeraldLearned
                false -> "عدم دسترسی به سرور" to CrimsonPrimary
                null -> "وضعیت نامشخص" to MaterialTheme.colorScheme.onSurfaceVariant
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An empty 8dp Surface with a circle shape serves as the coloured status dot.
                Surface(
                    modifier = Modifier.size(8.dp),
                    shape = CircleShape,
                    color = statusColor
                ) {}
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = statusText,
                    modifier = Modifier.testTag("server_status_text"),
                    color = statusColor,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // The formatted time is shown exactly as given, after a fixed prefix. When it is null,
            // a not-yet-synced message is shown instead.
            Text(
                text = lastSyncFormatted?.let { "آخرین همگام‌سازی: $it" } ?: "هنوز همگام‌سازی نشده",
                modifier = Modifier.testTag("last_sync_text"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.5.sp
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The button is not disabled while isLoading is true, so another tap still calls
            // onSyncRequest. Only the icon and the label change during loading.
            Button(
                onClick = onSyncRequest,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("settings_sync_button"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
            ) {
                // The spinner and the sync icon are both 16dp, so the label does not move when
                // loading starts or stops.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.Sync,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White
                    )
                }
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = if (isLoading) "در حال همگام‌سازی..." else "همگام‌سازی اکنون",
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }

        SettingsSection(title = "حساب کاربری") {
            // A null user gets the sign-in prompt and button. Any other user gets the name, the
            // role and the profile and logout buttons.
            if (currentUser == null) {
                Text(
                    text = "وارد حساب نشده‌اید؛ با ورود، نشان‌ها و یادداشت‌ها روی سرور ذخیره می‌شوند.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The button's content is taken from SettingsScreenSingletons.loginButtonContent
                // instead of being written inline, and the same is done for the logout button and
                // the portal card.
                Button(
                    onClick = onLoginRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("settings_login_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary),
                    content = SettingsScreenSingletons.loginButtonContent
                )
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = CrimsonPrimary
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(
                            text = currentUser.username,
                            modifier = Modifier.testTag("settings_username_text"),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Only the exact role string owner gets the administrator label. Any other
                        // value, including a differently cased "Owner", shows the plain user
                        // label.
                        Text(
                            text = if (currentUser.role == "owner") "مدیر سامانه" else "کاربر",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp
                        )
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Both buttons carry weight(1f) inside this row, so they split its width evenly.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(
                        onClick = onProfileRequest,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("settings_profile_button"),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Person,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = "پروفایل",
                            fontSize = 11.5.sp
                        )
                    }
                    // The logout button sits on a 12 percent alpha tint of CrimsonPrimary with the
                    // full colour for its content, which makes it lighter than the solid sign-in
                    // button.
                    Button(
                        onClick = onLogoutRequest,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("settings_logout_button"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = CrimsonPrimary.copy(alpha = 0.12f),
                            contentColor = CrimsonPrimary
                        ),
                        content = SettingsScreenSingletons.logoutButtonContent
                    )
                }
            }
        }

        // clip comes before clickable so the touch ripple stays inside the rounded corners. The
        // same 16dp shape is also passed to the card so its background matches.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // Sends an ACTION_VIEW intent for PORTAL_URL, so whichever app handles that
                    // URI opens it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PORTAL_URL)))
                }
                .testTag("portal_card"),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            content = SettingsScreenSingletons.portalCardContent
        )

        // Tapping this card sets showAbout, and the next recomposition then takes the early-return
        // path at the top and shows AboutPage.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .clickable { showAbout = true }
                .testTag("about_button"),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = CrimsonPrimary
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "درباره پاتودکس و ارتباط با ما",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // The title always contains the bookmark count, so it shows (0) above the empty-list
        // message.
        SettingsSection(title = "نشان‌شده‌ها (${bookmarked.size})") {
            if (bookmarked.isEmpty()) {
                Text(
                    text = "هنوز موردی نشان نشده است.",
                    modifier = Modifier.testTag("bookmarked_empty_text"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Rows keep the order of allDiseases. Each row opens its disease through
                    // onDossierClicked and is tagged with the disease id, for example
                    // bookmarked_item_5.
                    bookmarked.forEach { disease ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .clickable { onDossierClicked(disease) }
                                .testTag("bookmarked_item_${disease.id}")
                                .padding(horizontal = 6.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Bookmark,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = AmberBookmark
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = disease.name_fa,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The raw category is passed through getPersianCategoryTranslation
                                // before it is shown, so the stored value itself never appears
                                // here.
                                Text(
                                    text = getPersianCategoryTranslation(disease.category),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontSize = 11.sp
                                )
                            }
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
        }
    }
}

/**
 * Puts a group of settings in a full-width card with 16dp rounded corners. The title is drawn in
 * CrimsonPrimary, followed by a 10dp gap, then the content lambda runs inside the card's padded
 * Column, so its children stack vertically under the title.
 */
@Composable
private fun SettingsSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = CrimsonPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(10.dp))
            content()
        }
    }
}

/**
 * A small muted caption with 6dp of bottom padding, used above a row of chips.
 */
@Composable
private fun SettingLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * A FilterChip whose label turns bold and white on a CrimsonPrimary fill when selected. The caller
 * decides selection; the chip only reports clicks through onClick and never changes its own state.
 * tag becomes the chip's test tag.
 */
@Composable
private fun SettingChip(
    label: String,
    selected: Boolean,
    tag: String,
    onClick: () -> Unit
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                fontSize = 11.5.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
            )
        },
        modifier = Modifier.testTag(tag),
        shape = RoundedCornerShape(10.dp),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = CrimsonPrimary,
            selectedLabelColor = Color.White
        )
    )
}
