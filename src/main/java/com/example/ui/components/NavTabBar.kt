package com.example.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.viewmodel.NavTab

/**
 * The bottom bar's destinations, one per tab. A route is its tab's name, so a route turns back
 * into its tab with NavTab.valueOf.
 */
enum class Screen(tab: NavTab) {
    AtlasList(NavTab.EXPLORER),
    Flashcards(NavTab.FLASHCARDS),
    Quiz(NavTab.QUIZ),
    Compare(NavTab.COMPARE),
    Settings(NavTab.SETTINGS);

    val route: String = tab.name
}

class NavItem(
    val route: String,
    val icon: @Composable () -> Unit,
    val label: String
)

/**
 * One Material 3 navigation item per entry, selected when its route is the current one. Each
 * item is tagged by its route, as tab_explorer or tab_quiz.
 */
@Composable
fun NavTabBar(
    items: List<NavItem>,
    currentRoute: String,
    onNavigate: (String) -> Unit
) {
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        items.forEach { item ->
            NavigationBarItem(
                selected = item.route == currentRoute,
                onClick = { onNavigate(item.route) },
                icon = item.icon,
                label = { Text(text = item.label, fontSize = 10.5.sp, maxLines = 1) },
                modifier = Modifier.testTag("tab_${item.route.lowercase()}"),
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = CrimsonPrimary,
                    selectedTextColor = CrimsonPrimary,
                    indicatorColor = CrimsonPrimary.copy(alpha = 0.12f)
                )
            )
        }
    }
}
