/*
 * Renders a flashcard study screen entirely from caller-supplied state and reports every tap back
 * through callbacks; its only state is the scroll position. The category chips come from
 * allDiseases rather than from the deck, so the user can still switch category when the current
 * filter leaves the deck empty. The current card is looked up by index. When that lookup fails,
 * only the chips and an empty-state message appear. Otherwise the card face chosen by isFlipped is
 * shown, followed by a navigation row with the position counter and an action row.
 * FlashcardIconButton gives every round control the same size, shape and icon size.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Disease
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned

/**
 * Stateless flashcard deck: the view model owns the deck, the index and the flip state.
 */
@Composable
fun FlashcardScreen(
    flashcardDeck: List<Disease>,
    currentIndex: Int,
    isFlipped: Boolean,
    selectedCategory: String,
    allDiseases: List<Disease>,
    onCategorySelected: (String) -> Unit,
    onFlip: () -> Unit,
    onNext: () -> Unit,
    onPrev: () -> Unit,
    onShuffle: () -> Unit,
    onToggleLearned: (Disease) -> Unit,
    onDetailsClicked: (Disease) -> Unit,
    onSpeakTts: (String) -> Unit
) {
    // Keys stay untrimmed because the view model filters the deck by exact category equality.
    val categories = listOf("all") + allDiseases.map { it.category }.distinct().filter { it != "all" }
    // The index can briefly point past a deck that just shrank (sync, category change).
    val card = flashcardDeck.getOrNull(currentIndex)

    // The whole screen scrolls vertically, so a long back-side description pushes the buttons down
    // instead of being cut off.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("flashcard_screen"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The chips scroll horizontally on their own, so any number of categories fits on one
        // line.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Items are addressed by position, so each chip's key is read back from categories.
            // Example: disease categories viral, bacterial, viral give the chips all, viral,
            // bacterial, because distinct keeps first-occurrence order and the filter stops a
            // literal all from appearing twice.
            items(categories.size) { index ->
                val cat = categories[index]
                // Selection is an exact string match against the raw key, the same key that
                // onCategorySelected receives.
                val isSelected = selectedCategory == cat
                // The label text is the value returned by getPersianCategoryTranslation. The test
                // tag and the callback both use the untranslated key.
                FilterChip(
                    selected = isSelected,
                    onClick = { onCategorySelected(cat) },
                    label = {
                        Text(
                            text = getPersianCategoryTranslation(cat),
                            fontSize = 11.sp,
                            fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Medium
                        )
                    },
                    modifier = Modifier.testTag("flashcard_category_$cat"),
                    shape = RoundedCornerShape(10.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = CrimsonPrimary,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The stats-free empty state covers both an empty category and an index past the end of
        // the deck.
        if (card == null) {
            Text(
                text = "کارتی در این دسته وجود ندارد.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 48.dp)
                    .testTag("flashcard_empty")
            )
            // This returns only from the Column content lambda, so the card, navigation row and
            // action row are skipped, while the chips already emitted above stay on screen.
            return@Column
        }

        // Clipping comes before clickable, so the touch ripple follows the 18dp rounded corners.
        // Flipping happens only when the caller toggles isFlipped in response to onFlip. Both
        // faces share one tap target, and the container colour marks which face is up.
        ElevatedCard(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 260.dp)
                .clip(RoundedCornerShape(18.dp))
                .clickable(onClick = onFlip)
                .testTag("flashcard_card"),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.elevatedCardColors(
                containerColor = if (isFlipped) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.elevatedCardElevation(defaultElevation = 3.dp)
        ) {
            // Each face repeats the 260dp minimum height so that both faces keep the same minimum
            // card size.
            if (!isFlipped) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 260.dp)
                        .padding(20.dp)
                        .testTag("flashcard_front"),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // The front always shows name_fa. The English name is optional.
                    Text(
                        text = card.name_fa,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center
                    )
                    // A null or blank name_en drops both the spacer and the italic line, so no
                    // empty gap is left under the Persian name.
                    if (!card.name_en.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = card.name_en,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 15.sp,
                            fontStyle = FontStyle.Italic,
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // The hint is drawn at 70% of the secondary text colour, so it reads as less
                    // prominent than the names.
                    Text(
                        text = "برای دیدن پاسخ روی کارت بزنید",
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        fontSize = 11.sp
                    )
                }
            } else {
                // The back face is start-aligned with 8dp between rows, unlike the centred front.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 260.dp)
                        .padding(20.dp)
                        .testTag("flashcard_back"),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The agent line is always shown and is prefixed with a fixed label.
                    Text(
                        text = "عامل: ${card.agent_fa}",
                        color = CrimsonPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // family_en is used only when family_fa is null. If family_fa is present but
                    // blank, the check below hides the family row.
                    val family = card.family_fa ?: card.family_en
                    if (!family.isNullOrBlank()) {
                        Text(
                            text = "خانواده: $family",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The description gets a 22sp line height so that multi-line text at 13sp
                    // stays readable.
                    Text(
                        text = card.description_fa,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        lineHeight = 22.sp
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // SpaceBetween puts the two arrows at the edges and the counter in the middle.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The screen does no bounds checks here. Whether stepping back stops or wraps at the
            // first card is decided by onPrev.
            FlashcardIconButton(
                icon = Icons.AutoMirrored.Filled.ArrowBack,
                description = "کارت قبلی",
                tag = "flashcard_prev_button",
                onClick = onPrev
            )
            // The counter is one-based and only shown when a card exists. Example: currentIndex 0
            // in a deck of 5 reads 1 / 5.
            Text(
                text = "${currentIndex + 1} / ${flashcardDeck.size}",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("flashcard_counter")
            )
            FlashcardIconButton(
                icon = Icons.AutoMirrored.Filled.ArrowForward,
                description = "کارت بعدی",
                tag = "flashcard_next_button",
                onClick = onNext
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // SpaceEvenly spreads the four action buttons with equal gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            FlashcardIconButton(
                icon = Icons.Filled.Shuffle,
                description = "بُر زدن کارت‌ها",
                tag = "flashcard_shuffle_button",
                onClick = onShuffle
            )
            // is_learned is nullable, and only an explicit true counts as learned. Null reads the
            // same as false.
            val isLearned = card.is_learned == true
            // The learned state changes the fill, the tint and the spoken description together.
            // The toggle itself is left to onToggleLearned.
            FlashcardIconButton(
                icon = Icons.Filled.CheckCircle,
                description = if (isLearned) "آموخته‌شده" else "علامت آموخته‌شده",
                tag = "flashcard_learned_button",
                onClick = { onToggleLearned(card) },
                containerColor = if (isLearned) EmeraldLearned else MaterialTheme.colorScheme.surfaceVariant,
                tint = if (isLearned) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
            )
            FlashcardIconButton(
                icon = Icons.Filled.Info,
                description = "جزئیات",
                tag = "flashcard_details_button",
                onClick = { onDetailsClicked(card) }
            )
            // Speech uses name_en when it is non-blank and otherwise falls back to name_fa, so the
            // spoken string is never null.
            FlashcardIconButton(
                icon = Icons.AutoMirrored.Filled.VolumeUp,
                description = "تلفظ",
                tag = "flashcard_speak_button",
                onClick = { onSpeakTts(card.name_en?.takeIf { it.isNotBlank() } ?: card.name_fa) }
            )
        }
    }
}

/**
 * This is a shared round button. The colour defaults match the neutral buttons, and only the
 * learned toggle overrides them.
 */
@Composable
private fun FlashcardIconButton(
    icon: ImageVector,
    description: String,
    tag: String,
    onClick: () -> Unit,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    // The container colour goes through the tonal button colours, while the tint is applied
    // directly to the Icon below. Both must be set to restyle a button fully.
    FilledTonalIconButton(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .testTag(tag),
        shape = RoundedCornerShape(12.dp),
        colors = IconButtonDefaults.filledTonalIconButtonColors(
            containerColor = containerColor
        )
    ) {
        // A 22dp icon inside a 48dp button leaves a 13dp margin on each side.
        Icon(
            imageVector = icon,
            contentDescription = description,
            tint = tint,
            modifier = Modifier.size(22.dp)
        )
    }
}
