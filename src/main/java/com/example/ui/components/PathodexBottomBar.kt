/*
 * Builds the app's five bottom-navigation entries and hands them, with the current route and the
 * navigation callback, to NavTabBar. Each entry pairs a Screen route with an icon composable and a
 * label. The list is remembered with compareCount as its key, so it is rebuilt only when that
 * count changes.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Style
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * compareCount defaults to 0, which leaves the compare badge hidden. currentRoute and onNavigate
 * are passed to NavTabBar unchanged.
 */
@Composable
 fun PathodexBottomBar(
    currentRoute: String,
    onNavigate: (String) -> Unit,
    compareCount: Int = 0,
) {
    // ترتیب: پاتوژن‌ها | فلش‌کارت | خودآزمایی | مقایسه | تنظیمات
    // @formatter:off
    val items = remember(compareCount) { listOf(
        NavItem(Screen.AtlasList.route,           { Icon(Icons.Default.GridView, "پاتوژن‌ها", Modifier.size(22.dp)) }, "پاتوژن‌ها"),
        NavItem(Screen.Flashcards.route,          { Icon(Icons.Default.Style, "فلش‌کارت", Modifier.size(22.dp)) }, "فلش‌کارت"),
        NavItem(Screen.Quiz.route,                { Icon(Icons.Default.Quiz, "خودآزمایی", Modifier.size(22.dp)) }, "خودآزمایی"),
        NavItem(Screen.Compare.route,             {
            // The compare tab shows a badge with the number of selected items
            BadgedBox(badge = { if (compareCount > 0) Badge { Text(compareCount.toString()) } }) {
                // The badge appears only for positive counts: with 3 it shows "3", while 0 or a
                // negative value leaves the icon without a badge.
                Icon(Icons.Default.Scale, "مقایسه", Modifier.size(22.dp))
            }
        }, "مقایسه"),
        NavItem(Screen.Settings.route,            { Icon(Icons.Default.Settings, "تنظیمات", Modifier.size(22.dp)) }, "تنظیمات"),
    ) }
    // @formatter:on

    NavTabBar(
        items = items,
        currentRoute = currentRoute,
        onNavigate = onNavigate,
    )
}
