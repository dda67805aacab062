/*
 * Renders one disease in the catalog, either as a compact list row or as a grid card, depending on
 * isCompactMode. The grid card stacks an image area over a text area. The image area shows a
 * swipeable image pager, or an icon when there are no images, with four state toggles drawn over
 * it. The card holds no state of its own apart from the pager position; every toggle, tap and
 * speak request goes straight out to the caller's callbacks, and the flags shown come from the
 * Disease and isInComparison as passed in.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CompareArrows
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.Disease
import com.example.ui.components.PagerArrow
import com.example.ui.components.PathogenListItem
import com.example.ui.components.scrollGridCardNext
import com.example.ui.components.scrollGridCardPrevious
import com.example.ui.theme.AmberBookmark
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned
import com.example.ui.theme.MedicalCyan
import kotlinx.coroutines.launch

@Composable
fun DiseaseCard(
    disease: Disease,
    isCompactMode: Boolean,
    globalBlur: Boolean,
    isInComparison: Boolean,
    onCardClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLearned: () -> Unit,
    onToggleCompare: () -> Unit,
    onSpeak: (String) -> Unit
) {
    // Only the compact path delegates to PathogenListItem; every other case is drawn by
    // DiseaseGridCard in this file.
    if (isCompactMode) {
        PathogenListItem(
            disease = disease,
            globalBlur = globalBlur,
            isCompared = isInComparison,
            onCardClick = onCardClick,
            onToggleFavorite = onToggleFavorite,
            onToggleBookmark = onToggleBookmark,
            onToggleLearned = onToggleLearned,
            onToggleCompare = onToggleCompare,
            onSpeak = { it?.let(onSpeak) }
        )
    } else {
        DiseaseGridCard(
            disease = disease,
            globalBlur = globalBlur,
            isInComparison = isInComparison,
            onCardClick = onCardClick,
            onToggleFavorite = onToggleFavorite,
            onToggleBookmark = onToggleBookmark,
            onToggleLearned = onToggleLearned,
            onToggleCompare = onToggleCompare,
            onSpeak = onSpeak
        )
    }
}

@Composable
private fun DiseaseGridCard(
    disease: Disease,
    globalBlur: Boolean,
    isInComparison: Boolean,
    onCardClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLearned: () -> Unit,
    onToggleCompare: () -> Unit,
    onSpeak: (String) -> Unit
) {
    // Null images are treated as none, which selects the fallback icon below.
    val images = disease.images.orEmpty()
    // Comparison takes priority over learned for the border. Example: a disease that is learned
    // and being compared gets the cyan border at 1.5dp; learned alone gets faded green at 1dp.
    val borderColor = when {
        isInComparison -> MedicalCyan
        disease.is_learned == true -> EmeraldLearned.copy(alpha = 0.5f)
        else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)
    }

    // Clipped before clickable so the press ripple stays inside the rounded corners drawn by the
    // border.
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(
                width = if (isInComparison) 1.5.dp else 1.dp,
                color = borderColor,
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onCardClick)
            .testTag("pathogen_grid_item_${disease.id}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.5.dp, pressedElevation = 4.dp)
    ) {
        // Fixed 104dp image area, so cards in a grid row line up no matter how many images each
        // has.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(104.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center
        ) {
            if (images.isNotEmpty()) {
                // Only resolvedUrl is passed on, and the Persian name is used as the accessibility
                // description for every page.
                GridImagePager(
                    diseaseId = disease.id,
                    imageUrls = images.map { it.resolvedUrl },
                    contentDescription = disease.name_fa,
                    globalBlur = globalBlur
                )
            } else {
                // The description is the raw category key, not its Persian label.
                Icon(
                    imageVector = Icons.Filled.Biotech,
                    contentDescription = disease.category,
                    tint = CrimsonPrimary,
                    modifier = Modifier.size(36.dp)
                )
            }
            // The actions sit over the image so the card stays short enough for half-width grid cells.
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Each toggle is active only when its flag is exactly true, so null shows as
                // inactive.
                GridToggle(
                    active = disease.is_favorite == true,
                    activeColor = CrimsonPrimary,
                    activeIcon = Icons.Filled.Favorite,
                    inactiveIcon = Icons.Filled.FavoriteBorder,
                    contentDescription = "علاقه‌مندی",
                    tag = "grid_favorite_button_${disease.id}",
                    onClick = onToggleFavorite
                )
                GridToggle(
                    active = disease.is_bookmarked == true,
                    activeColor = AmberBookmark,
                    activeIcon = Icons.Filled.Bookmark,
                    inactiveIcon = Icons.Filled.BookmarkBorder,
                    contentDescription = "نشان‌شده",
                    tag = "grid_bookmark_button_${disease.id}",
                    onClick = onToggleBookmark
                )
                // Learned and compare pass the same icon for both states, so only the container
                // colour shows their state.
                GridToggle(
                    active = disease.is_learned == true,
                    activeColor = EmeraldLearned,
                    activeIcon = Icons.Filled.Check,
                    inactiveIcon = Icons.Filled.Check,
                    contentDescription = "آموخته‌شده",
                    tag = "grid_learned_button_${disease.id}",
                    onClick = onToggleLearned
                )
                GridToggle(
                    active = isInComparison,
                    activeColor = MedicalCyan,
                    activeIcon = Icons.AutoMirrored.Filled.CompareArrows,
                    inactiveIcon = Icons.AutoMirrored.Filled.CompareArrows,
                    contentDescription = "مقایسه",
                    tag = "grid_compare_button_${disease.id}",
                    onClick = onToggleCompare
                )
            }
        }

        // Name, English name and agent are each one line with an ellipsis, keeping the card height
        // fixed in a grid.
        Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp)) {
            Text(
                text = disease.name_fa,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                fontSize = 13.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Copied to a local val so the null check smart-casts it and the speak lambda captures
            // a non-null String.
            val english = disease.name_en
            // A null or blank English name hides the whole row, including the speak button.
            if (!english.isNullOrBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = english,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.5.sp,
                        fontStyle = FontStyle.Italic,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(
                        onClick = { onSpeak(english) },
                        modifier = Modifier
                            .size(24.dp)
                            .testTag("grid_speak_button_${disease.id}")
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                            contentDescription = "تلفظ",
                            tint = MedicalCyan,
                            modifier = Modifier.size(15.dp)
                        )
                    }
                }
            }
            // Shows agent_fa as passed, after a fixed Persian prefix.
            Text(
                text = "عامل: ${disease.agent_fa}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Pager over the card's images with previous and next arrows; it is only reached with at least one
 * URL, so page 0 always exists.
 */
@Composable
private fun GridImagePager(
    diseaseId: Int,
    imageUrls: List<String>,
    contentDescription: String,
    globalBlur: Boolean
) {
    // The page count is read through a lambda, so the pager sees the current list size.
    val pagerState = rememberPagerState(pageCount = { imageUrls.size })
    // Arrow clicks launch the page-scroll helpers in this scope, which is tied to the composable
    // and is cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        // Pages have no click handler of their own, so a tap on the image opens the card.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            AsyncImage(
                model = imageUrls[page],
                contentDescription = contentDescription,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (globalBlur) Modifier.blur(14.dp) else Modifier)
            )
        }
        // As in the dossier, the arrows show for a single image too; the helpers keep the page in range.
        PagerArrow(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "تصویر قبلی",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .testTag("grid_image_prev_$diseaseId"),
            onClick = { scope.launch { scrollGridCardPrevious(pagerState) } },
            buttonSize = 24.dp,
            iconSize = 16.dp
        )
        // Mirrors the previous-arrow button at the opposite edge, calling the forward helper
        // instead.
        PagerArrow(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "تصویر بعدی",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .testTag("grid_image_next_$diseaseId"),
            onClick = { scope.launch { scrollGridCardNext(pagerState) } },
            buttonSize = 24.dp,
            iconSize = 16.dp
        )
    }
}

/**
 * Square 26dp toggle: activeColor when on, translucent black when off, with a white icon either
 * way.
 */
@Composable
private fun GridToggle(
    active: Boolean,
    activeColor: Color,
    activeIcon: ImageVector,
    inactiveIcon: ImageVector,
    contentDescription: String,
    tag: String,
    onClick: () -> Unit
) {
    // Drawn over the image, so both states use solid or dark containers with white icons.
    FilledTonalIconButton(
        onClick = onClick,
        modifier = Modifier
            .size(26.dp)
            .testTag(tag),
        shape = RoundedCornerShape(8.dp),
        colors = IconButtonDefaults.filledTonalIconButtonColors(
            containerColor = if (active) activeColor else Color.Black.copy(alpha = 0.4f),
            contentColor = Color.White
        )
    ) {
        Icon(
            imageVector = if (active) activeIcon else inactiveIcon,
            contentDescription = contentDescription,
            modifier = Modifier.size(15.dp)
        )
    }
}
