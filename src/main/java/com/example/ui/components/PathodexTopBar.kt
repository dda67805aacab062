/*
 * Draws the app's top bar: a crimson logo badge with a two-line title on the left and a row of
 * square 38dp action buttons on the right. The composable keeps no state of its own. Every icon,
 * colour and enabled flag is read from the parameters, and every tap is passed up through a
 * callback, so the caller owns the blur, theme, loading and user state and must recompose with new
 * values before anything on the bar changes. The last action slot depends on `currentUser`: a
 * login button when it is null, otherwise a profile badge chosen by role.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.User
import com.example.ui.theme.CrimsonPrimary

/**
 * The opt-in is required because `TopAppBar` is marked experimental in Material 3. `themeMode` is
 * only ever compared with "dark", so any other string gets the same treatment as a light mode.
 * `modifier` goes to the `TopAppBar` itself, not to any inner element.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PathodexTopBar(
    currentUser: User?,
    blurImages: Boolean,
    isLoading: Boolean,
    themeMode: String,
    onToggleBlur: () -> Unit,
    onToggleTheme: () -> Unit,
    onRefresh: () -> Unit,
    onOpenAuth: () -> Unit,
    onOpenProfile: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both `containerColor` and `scrolledContainerColor` are set to `surface`, so the bar keeps
    // the same background when a scroll behaviour reports that content has scrolled under it.
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge is a 36dp rounded square filled with `CrimsonPrimary`. The 22dp icon
                // inside is tinted white rather than taken from the theme, so it contrasts with
                // the fixed crimson fill in both light and dark themes.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(CrimsonPrimary),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.Science,
                        contentDescription = "Pathodex Logo",
                        tint = Color.White,
                        modifier = Modifier.size(22.dp)
                    )
                }
                // This fixed 10dp gap separates the badge from the title column.
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    // The explicit `fontSize`, `fontWeight` and `letterSpacing` override the
                    // matching values in `labelMedium`. The style still supplies every attribute
                    // that is not set here.
                    Text(
                        text = "PATHΟDEX",
                        style = MaterialTheme.typography.labelMedium,
                        color = CrimsonPrimary,
                        fontWeight = FontWeight.Black,
                        fontSize = 16.sp,
                        letterSpacing = 1.2.sp
                    )
                    // At 9sp this subtitle is much smaller than `labelSmall` usually renders. It
                    // uses `onSurfaceVariant` so it reads as secondary to the crimson title.
                    Text(
                        text = "کاتالوگ تصویری لام",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        },
        actions = {
            Row(
                modifier = Modifier.padding(end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Toggle Blur
                FilledTonalIconButton(
                    onClick = onToggleBlur,
                    modifier = Modifier
                        .size(38.dp)
                        .testTag("blur_toggle_button"),
                    shape = RoundedCornerShape(11.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = if (blurImages) CrimsonPrimary.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The blur button shows the current state rather than the action. With
                    // `blurImages` true it shows `VisibilityOff` with a crimson tint over a
                    // crimson container at 0.15 alpha. With false it shows `Visibility` in neutral
                    // `onSurfaceVariant` over `surfaceVariant`.
                    Icon(
                        imageVector = if (blurImages) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = "فیلتر تارکننده",
                        modifier = Modifier.size(19.dp),
                        tint = if (blurImages) CrimsonPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // Toggle Theme Mode
                FilledTonalIconButton(
                    onClick = onToggleTheme,
                    modifier = Modifier
                        .size(38.dp)
                        .testTag("theme_toggle_button"),
                    shape = RoundedCornerShape(11.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The icon depends only on `themeMode`. When it equals "dark" the button shows
                    // `LightMode`. For every other value, for example "light" or "system", it
                    // shows `DarkMode`. What a tap actually switches to is decided by
                    // `onToggleTheme`.
                    Icon(
                        imageVector = if (themeMode == "dark") Icons.Filled.LightMode else Icons.Filled.DarkMode,
                        contentDescription = "تغییر تم",
                        modifier = Modifier.size(19.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // Refresh button
                FilledTonalIconButton(
                    onClick = onRefresh,
                    enabled = !isLoading,
                    modifier = Modifier
                        .size(38.dp)
                        .testTag("refresh_button"),
                    shape = RoundedCornerShape(11.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // While `isLoading` is true the button is disabled through `enabled =
                    // !isLoading`, so `onRefresh` is not called again mid-load. A 17dp spinner
                    // also replaces the 19dp icon. When loading ends, the caller passes false and
                    // the icon and click handling return.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(17.dp),
                            color = CrimsonPrimary,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Filled.Refresh,
                            contentDescription = "بروزرسانی",
                            modifier = Modifier.size(19.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                // User Profile or Guest trigger
                if (currentUser == null) {
                    // This is the guest path. A crimson-tinted button at 0.12 alpha opens the
                    // sign-in flow through `onOpenAuth`. Its `login_button` test tag differs from
                    // the signed-in badge, so tests can tell which state was rendered.
                    FilledTonalIconButton(
                        onClick = onOpenAuth,
                        modifier = Modifier
                            .size(38.dp)
                            .testTag("login_button"),
                        shape = RoundedCornerShape(11.dp),
                        colors = IconButtonDefaults.filledTonalIconButtonColors(
                            containerColor = CrimsonPrimary.copy(alpha = 0.12f)
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Person,
                            contentDescription = "ورود کاربر",
                            modifier = Modifier.size(19.dp),
                            tint = CrimsonPrimary
                        )
                    }
                } else {
                    // The signed-in badge is a `Surface` made clickable instead of an icon button.
                    // `clip` comes before `clickable`, so the press ripple stays inside the 11dp
                    // rounded corners rather than filling the 38dp square.
                    Surface(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(RoundedCornerShape(11.dp))
                            .clickable { onOpenProfile() }
                            .testTag("user_profile_button"),
                        shape = RoundedCornerShape(11.dp),
                        color = CrimsonPrimary.copy(alpha = 0.15f)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // `role` is matched exactly and case-sensitively against "owner". Only
                            // that value shows the crown. Every other role string, such as "Owner"
                            // or "admin", falls through to the stethoscope.
                            Text(
                                text = if (currentUser.role == "owner") "👑" else "🩺",
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            scrolledContainerColor = MaterialTheme.colorScheme.surface
        ),
        modifier = modifier
    )
}
