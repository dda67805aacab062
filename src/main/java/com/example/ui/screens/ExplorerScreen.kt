/*
 * Renders a disease catalog browser in Compose. From top to bottom it shows a search field with
 * density and filter buttons, a row of category chips with counts, a "shown of total" line with
 * learning progress, and then an empty state, a compact list or a two-column grid, with a floating
 * random button laid over the content. The screen keeps no state of its own: every value arrives
 * as a parameter and every user action leaves through a callback, so nothing changes on screen
 * until the caller updates its state and recomposes. allDiseases drives the tabs, counts, progress
 * and the no-data state, while diseases is the already-filtered list that is actually displayed.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Disease
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned

/**
 * Stateless entry point for the screen. The caller does the filtering: diseases should be the
 * subset of allDiseases that matches searchQuery, selectedCategory and any sheet filters, because
 * this function only displays it. compareIds marks which cards show as being in comparison.
 * hasActiveFilters only changes how the filter button looks.
 */
@Composable
fun ExplorerScreen(
    diseases: List<Disease>,
    allDiseases: List<Disease>,
    searchQuery: String,
    selectedCategory: String,
    isCompactListMode: Boolean,
    globalBlur: Boolean,
    compareIds: List<Int>,
    hasActiveFilters: Boolean,
    onSearchChange: (String) -> Unit,
    onCategoryChange: (String) -> Unit,
    onToggleDensityMode: () -> Unit,
    onOpenFilterSheet: () -> Unit,
    onCardClick: (Disease) -> Unit,
    onToggleFavorite: (Disease) -> Unit,
    onToggleBookmark: (Disease) -> Unit,
    onToggleLearned: (Disease) -> Unit,
    onToggleCompare: (Disease) -> Unit,
    onSpeak: (String) -> Unit,
    onRandomDossier: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Builds the chip list once per allDiseases value, and rebuilds it when that argument changes.
    // The synthetic "all" tab always comes first and carries the full size. It is followed by each
    // distinct non-blank trimmed category, in order of first appearance, with its count. For
    // example, categories " Viral", "Viral", "Bacterial", "" give all(4), Viral(2), Bacterial(1).
    // Blank categories get no tab, so the per-category counts can add up to less than the "all"
    // count.
    val categoryTabs = remember(allDiseases) {
        val catList = allDiseases.map { it.category.trim() }.filter { it.isNotBlank() }.distinct()
        val list = mutableListOf<Pair<String, Int>>("all" to allDiseases.size)
        catList.forEach { cat ->
            list.add(cat to allDiseases.count { it.category.trim() == cat })
        }
        list
    }

    // Counts only entries whose is_learned equals true. It is remembered with the same key as the
    // tabs, so toggling a card's learned flag changes this count only when the caller passes in a
    // new allDiseases.
    val learnedTotalCount = remember(allDiseases) {
        allDiseases.count { it.is_learned == true }
    }
    // Uses integer percent with floor division, and returns 0 for an empty catalog so there is no
    // division by zero. For example, 7 learned out of 30 gives 700 / 30 = 23.
    val learningProgressPercent = if (allDiseases.isNotEmpty()) (learnedTotalCount * 100 / allDiseases.size) else 0

    // A Box is the outer layout so the floating button can be aligned to its bottom end, drawn
    // over the column instead of taking space inside it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("explorer_screen")
    ) {
        // Stacks the controls vertically. The last child, the empty state or the catalog, uses
        // fillMaxSize to take whatever height is left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp)
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // Search and Layout configuration row
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // This is a controlled field. It always shows searchQuery and reports each edit
                // through onSearchChange, so typing has no visible effect unless the caller passes
                // the new text back in.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = onSearchChange,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .testTag("search_input"),
                    placeholder = {
                        Text(
                            text = "جستجوی بیماری (عربی/فارسی/لاتین)...",
                            fontSize = 12.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    singleLine = true,
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = "جستجو",
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    },
                    trailingIcon = {
                        if (searchQuery.isNotBlank()) {
                            // The clear button appears only when the query has non-blank content,
                            // so a query of only spaces shows no clear button. Clicking it sends
                            // an empty string through the same callback that typing uses.
                            IconButton(onClick = { onSearchChange("") }) {
                                Icon(
                                    imageVector = Icons.Filled.Close,
                                    contentDescription = "پاک کردن",
                                    modifier = Modifier.size(16.dp),
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    },
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                        focusedBorderColor = CrimsonPrimary,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                    )
                )

                // Toggle Display Density
                FilledTonalIconButton(
                    onClick = onToggleDensityMode,
                    modifier = Modifier
                        .size(48.dp)
                        .testTag("density_toggle_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The icon reflects the current mode only. The switch itself happens when the
                    // caller flips isCompactListMode in response to onToggleDensityMode.
                    Icon(
                        imageVector = if (isCompactListMode) Icons.Filled.ViewAgenda else Icons.Filled.GridView,
                        contentDescription = "تغییر حالت نمایش",
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }

                // Filter sheet button, highlighted while filters are active
                FilledTonalIconButton(
                    onClick = onOpenFilterSheet,
                    modifier = Modifier
                        .size(48.dp)
                        .testTag("open_filter_sheet_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = if (hasActiveFilters) CrimsonPrimary.copy(alpha = 0.18f) else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The tint, together with the container color above, highlights the button
                    // whenever hasActiveFilters is true, so the user can see that sheet filters
                    // are narrowing the list.
                    Icon(
                        imageVector = Icons.Filled.Tune,
                        contentDescription = "فیلترها",
                        modifier = Modifier.size(20.dp),
                        tint = if (hasActiveFilters) CrimsonPrimary else MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Horizontally Scrollable Categories Row
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Items are addressed by index without keys, so chips are identified by position
                // within categoryTabs.
                items(categoryTabs.size) { index ->
                    val (catName, count) = categoryTabs[index]
                    // Compares the trimmed selection with the tab name. Because tab names are
                    // already trimmed, " Viral" still selects the Viral chip. "all" matches the
                    // first tab, and a value that matches no tab leaves every chip unselected.
                    val isSelected = selectedCategory.trim() == catName

                    // Clicking always reports the chip's name, even when that chip is already
                    // selected. Whether a repeated click does anything is up to the caller.
                    FilterChip(
                        selected = isSelected,
                        onClick = { onCategoryChange(catName) },
                        label = {
                            Text(
                                text = "${getPersianCategoryTranslation(catName)} ($count)",
                                fontSize = 11.sp,
                                fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Medium
                            )
                        },
                        shape = RoundedCornerShape(10.dp),
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = CrimsonPrimary,
                            selectedLabelColor = Color.White
                        )
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Catalog Summary & Learning Progress stats row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows how many entries are displayed against the catalog total. For example, 12
                // of 30 means the caller's search and filters removed 18 entries.
                Text(
                    text = "نمایش ${diseases.size} پاتوژن از ${allDiseases.size}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The percentage shown here is the same floored value that drives the bar, so
                    // the text and the bar always agree.
                    Text(
                        text = "پیشرفت یادگیری: $learningProgressPercent%",
                        color = EmeraldLearned,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The progress lambda converts the whole percent to a 0 to 1 fraction. For
                    // example, 23 becomes 0.23f.
                    LinearProgressIndicator(
                        progress = { learningProgressPercent / 100f },
                        modifier = Modifier
                            .width(55.dp)
                            .height(5.dp)
                            .clip(RoundedCornerShape(3.dp)),
                        color = EmeraldLearned,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Main Catalog Views
            if (allDiseases.isEmpty()) {
                // The three branches are checked in order. An empty allDiseases, meaning no
                // catalog data at all, takes priority over an empty diseases list, so a device
                // with no data never shows the "no match" message or its reset button.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // A tinted rounded square holds the lab icon, and the inner Box centers
                        // the icon inside it.
                        Surface(
                            modifier = Modifier.size(64.dp),
                            shape = RoundedCornerShape(16.dp),
                            color = CrimsonPrimary.copy(alpha = 0.12f)
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Icon(
                                    imageVector = Icons.Filled.Biotech,
                                    contentDescription = "آزمایشگاه",
                                    modifier = Modifier.size(36.dp),
                                    tint = CrimsonPrimary
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(14.dp))
                        Text(
                            text = "اطلاعاتی در دستگاه ذخیره نیست",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "برای اولین دریافت فهرست پاتوژن‌ها از سامانه catalog-portal.example، لطفاً اتصال اینترنت را برقرار نمایید.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.5.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else if (diseases.isEmpty()) {
                // No search matching results
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // This branch is reached only when the catalog has data but the caller's
                    // filtering left nothing to show.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "🔬", fontSize = 42.sp)
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = "موردی با این مشخصات یافت نشد",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = "می‌توانید عبارت جستجو یا دسته‌بندی را تغییر دهید.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Resets only the search text and the category, in two separate callbacks,
                        // and uses "all" to match the first tab. Filters set through the filter
                        // sheet are not touched, so the list can stay empty while hasActiveFilters
                        // is true.
                        Button(
                            onClick = {
                                onSearchChange("")
                                onCategoryChange("all")
                            },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
                        ) {
                            Text("مشاهده کل بیماری‌ها", fontSize = 11.5.sp, color = Color.White)
                        }
                    }
                }
            } else {
                // Both layouts render the same items with the same callbacks. They differ only in
                // isCompactMode, the spacing, and the single-column versus two-column arrangement.
                if (isCompactListMode) {
                    // Compact dense LazyColumn
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 85.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each item is keyed by disease id, which keeps item state attached to the
                        // same disease when the list is reordered or filtered. Ids must be unique
                        // within diseases, because lazy layouts reject duplicate keys. The card
                        // callbacks look up diseases[index] when clicked and hand the whole
                        // Disease back to the caller. The 85.dp bottom padding lets the last row
                        // scroll clear of the floating button at the bottom end.
                        items(diseases.size, key = { diseases[it].id }) { index ->
                            DiseaseCard(
                                disease = diseases[index],
                                isCompactMode = true,
                                globalBlur = globalBlur,
                                isInComparison = compareIds.contains(diseases[index].id),
                                onCardClick = { onCardClick(diseases[index]) },
                                onToggleFavorite = { onToggleFavorite(diseases[index]) },
                                onToggleBookmark = { onToggleBookmark(diseases[index]) },
                                onToggleLearned = { onToggleLearned(diseases[index]) },
                                onToggleCompare = { onToggleCompare(diseases[index]) },
                                onSpeak = { text -> onSpeak(text) }
                            )
                        }
                    }
                } else {
                    // Visual cards 2-column grid LazyVerticalGrid
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 85.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Works the same way as the list branch, but uses a fixed two-column grid
                        // and passes isCompactMode false. Comparison membership is checked with a
                        // linear contains over compareIds for each item.
                        items(diseases.size, key = { diseases[it].id }) { index ->
                            DiseaseCard(
                                disease = diseases[index],
                                isCompactMode = false,
                                globalBlur = globalBlur,
                                isInComparison = compareIds.contains(diseases[index].id),
                                onCardClick = { onCardClick(diseases[index]) },
                                onToggleFavorite = { onToggleFavorite(diseases[index]) },
                                onToggleBookmark = { onToggleBookmark(diseases[index]) },
                                onToggleLearned = { onToggleLearned(diseases[index]) },
                                onToggleCompare = { onToggleCompare(diseases[index]) },
                                onSpeak = { text -> onSpeak(text) }
                            )
                        }
                    }
                }
            }
        }

        // Floating Action Button for random bio target
        ExtendedFloatingActionButton(
            onClick = onRandomDossier,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 16.dp)
                .testTag("random_pathogen_fab"),
            shape = RoundedCornerShape(16.dp),
            containerColor = CrimsonPrimary,
            contentColor = Color.White
        ) {
            // The floating button only reports the click. Choosing which entry to open is left
            // entirely to onRandomDossier.
            Icon(
                imageVector = Icons.Filled.Casino,
                contentDescription = "تصادفی سازی",
                modifier = Modifier.size(18.dp)
            )
            // The label sits right after the icon inside the extended button's content row, so the
            // button shows both the icon and the text.
            Text(
                text = "پاتوژن تصادفی",
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp
            )
        }
    }
}
