/*
 * Draws one disease as a compact card row in a list: a 50dp thumbnail, the names and agent text,
 * then a row of action buttons. The look comes only from the Disease fields and the parameters,
 * plus one remembered flag that lets the user reveal a single thumbnail while the global blur is
 * on. Every tap is passed to the caller's lambdas and no Disease field is changed here, so the
 * favorite and learned visuals only change when the caller recomposes with an updated Disease.
 * Taps on the card body, on a thumbnail that is not blurred and on the trailing circle all reach
 * onCardClick.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Biotech
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.data.model.Disease
import com.example.data.model.DiseaseImage
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned

/**
 * globalBlur asks for every thumbnail to be blurred; each item can then override it for itself
 * through its own local state. The favorite and learned flags are nullable, and each check
 * compares with true, so a null value is drawn the same as false.
 */
@Composable
fun PathogenListItem(
    disease: Disease,
    globalBlur: Boolean,
    isCompared: Boolean,
    onCardClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLearned: () -> Unit,
    onToggleCompare: () -> Unit,
    onSpeak: (String?) -> Unit,
    modifier: Modifier = Modifier
) {
    // Taken once per composition because ImageRequest.Builder needs an Android Context to build
    // the thumbnail request.
    val context = LocalContext.current
    // Plain remember with no key, so the flag survives recompositions at this call site even if a
    // different disease is passed in, and resets to false when the item leaves composition.
    var localUnblur by remember { mutableStateOf(false) }
    // The image is blurred only when globalBlur is true and this item has not been revealed. For
    // example, globalBlur=true with localUnblur=false gives blurred, and globalBlur=false gives
    // unblurred whatever localUnblur holds. A localUnblur left true stays in effect if the global
    // blur is turned off and then on again.
    val isImageBlurred = globalBlur && !localUnblur

    // Get the first image, or null if none
    val listImageObj: DiseaseImage? = disease.images?.firstOrNull()

    // The card is clipped before the border and clickable are added, so the press ripple stays
    // inside the 14dp rounded shape. A learned disease gets a thicker 1.5dp border in the learned
    // color at half alpha; otherwise the border is a faint 1dp outline. The test tag includes the
    // disease id so tests can find a particular row.
    ElevatedCard(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .border(
                width = if (disease.is_learned == true) 1.5.dp else 1.dp,
                color = if (disease.is_learned == true) EmeraldLearned.copy(alpha = 0.5f) else MaterialTheme.colorScheme.outline.copy(alpha = 0.25f),
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onCardClick)
            .testTag("pathogen_list_item_${disease.id}"),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.5.dp, pressedElevation = 4.dp)
    ) {
        // Three parts sit side by side: a fixed-size thumbnail, a weighted text column that takes
        // the space left over, and the buttons at their natural width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 1. Thumbnail preview box (50dp)
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // The first image is used when present; a null or empty images list falls through
                // to the category icon.
                if (listImageObj != null) {
                    // Crossfade softens the change from the empty surfaceVariant background to the
                    // loaded picture. Blur is added through then only when needed, so an unblurred
                    // image keeps a bare modifier chain. Compose renders Modifier.blur only on
                    // Android 12 and later; the dark overlay below still hides the image on older
                    // devices.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(listImageObj.resolvedUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = disease.name_fa,
                        modifier = Modifier
                            .fillMaxSize()
                            .then(if (isImageBlurred) Modifier.blur(14.dp) else Modifier)
                            .clickable {
                                // This inner clickable takes the tap, so the card's own click does
                                // not also fire. While the global blur is on, each tap flips the
                                // reveal, and a second tap blurs the image again instead of
                                // opening the card. With the global blur off, the thumbnail acts
                                // like the rest of the card.
                                if (globalBlur) {
                                    localUnblur = !localUnblur
                                } else {
                                    onCardClick()
                                }
                            },
                        contentScale = ContentScale.Crop
                    )

                    // Drawn after the image inside the same Box, so it covers the thumbnail with a
                    // 45% black layer and an eye icon for as long as the image stays blurred.
                    if (isImageBlurred) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.45f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Visibility,
                                contentDescription = "نمایش",
                                tint = Color.White,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                } else {
                    // Fallback when there is no image. The category string serves as its
                    // accessibility description.
                    Icon(
                        imageVector = Icons.Default.Biotech,
                        contentDescription = disease.category,
                        tint = CrimsonPrimary,
                        modifier = Modifier.size(26.dp)
                    )
                }
            }

            // Fixed gap between the thumbnail and the text column.
            Spacer(modifier = Modifier.width(10.dp))

            // 2. Main Information Info Column (Fills remaining space)
            Column(modifier = Modifier.weight(1f)) {
                // Name
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight lets the category tag keep its full width while a long name is
                    // cut to one line with an ellipsis. softWrap=false keeps it from wrapping
                    // before it is cut.
                    Text(
                        text = disease.name_fa,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.5.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        modifier = Modifier.weight(1f)
                    )
                    
                    // Small Category Tag
                    Surface(
                        color = CrimsonPrimary.copy(alpha = 0.12f),
                        shape = RoundedCornerShape(6.dp)
                    ) {
                        // The category tag has no maxLines, so a long category can take width from
                        // the name beside it.
                        Text(
                            text = disease.category,
                            color = CrimsonPrimary,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                        )
                    }
                }

                // Small vertical gap between the name row and the optional Latin-name row.
                Spacer(modifier = Modifier.height(2.dp))

                // Latin Name & Sound Pronunciation
                val english = disease.name_en
                // A null or blank English name hides the whole row, the speak button included.
                // Copying the value into a local val lets the null check smart-cast it, so Text
                // receives a non-null String.
                if (!english.isNullOrBlank()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weighted like the name above, so the speak circle always keeps its 18dp
                        // even when the text is cut.
                        Text(
                            text = english,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp,
                            fontStyle = FontStyle.Italic,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            modifier = Modifier.weight(1f)
                        )
                        
                        // An empty 18dp circle that acts only as a tap target. It passes
                        // disease.name_en, the same value the guard above found non-blank, to
                        // onSpeak. The clip keeps the ripple round.
                        Surface(
                            shape = CircleShape,
                            color = CrimsonPrimary.copy(alpha = 0.1f),
                            modifier = Modifier
                                .size(18.dp)
                                .clip(CircleShape)
                                .clickable { onSpeak(disease.name_en) }
                        ) {
                        }
                    }
                }
                
                // Gap before the agent line. That line is always shown, prefixed with a fixed
                // label, and cut to one line.
                Spacer(modifier = Modifier.height(2.dp))

                // Pathogen Agent Snippet
                Text(
                    text = "عامل: ${disease.agent_fa}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }

            // Gap between the text column and the action buttons. The buttons are not weighted, so
            // they always keep their full width.
            Spacer(modifier = Modifier.width(6.dp))

            // 3. Action Buttons row
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Favorite Button
                FilledTonalIconButton(
                    onClick = onToggleFavorite,
                    modifier = Modifier.size(32.dp),
                    shape = RoundedCornerShape(9.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = if (disease.is_favorite == true) CrimsonPrimary.copy(alpha = 0.18f) else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The filled heart and its tint appear only when is_favorite is true. False or
                    // null shows the outline heart on the neutral background.
                    Icon(
                        imageVector = if (disease.is_favorite == true) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = "علاقه‌مندی",
                        tint = if (disease.is_favorite == true) CrimsonPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(16.dp)
                    )
                }

                // Learned Button
                FilledTonalIconButton(
                    onClick = onToggleLearned,
                    modifier = Modifier.size(32.dp),
                    shape = RoundedCornerShape(9.dp),
                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                        containerColor = if (disease.is_learned == true) EmeraldLearned.copy(alpha = 0.2f) else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    // The check icon stays the same whatever the state; only its tint and the
                    // button background show whether the disease is learned, matching the card
                    // border.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "آموخته‌شده",
                        tint = if (disease.is_learned == true) EmeraldLearned else MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(16.dp)
                    )
                }

                // Open indicator
                Surface(
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
                    modifier = Modifier
                        .size(24.dp)
                        .clip(CircleShape)
                        .clickable { onCardClick() }
                ) {
                }
            }
        }
    }
}
