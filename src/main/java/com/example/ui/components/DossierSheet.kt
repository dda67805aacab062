/*
 * Shows one disease's full record in a full-screen dialog, plus a separate full-screen viewer for
 * a single image. DossierSheet keeps no state of its own. Every flag, the note text and the
 * compare state come in through the Disease and isCompared parameters, and each user action goes
 * back out through a callback. DossierContent builds the header, image pager, toggle row, labelled
 * fields, note box and related list from those values, so nothing on screen changes until the
 * caller passes an updated Disease. DossierImagePager and PagerArrow handle paging, and
 * LightboxDialog shows one image URL.
 */
package com.example.ui.components

import androidx.compose.foundation.background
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
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CompareArrows
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.data.model.Disease
import com.example.ui.screens.getPersianCategoryTranslation
import com.example.ui.theme.AmberBookmark
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned
import com.example.ui.theme.MedicalCyan
import kotlinx.coroutines.launch

/**
 * Every parameter passes straight through to DossierContent. The caller decides what each toggle
 * does, and it must recompose with the changed Disease or isCompared before the buttons show the
 * new state.
 */
@Composable
fun DossierSheet(
    disease: Disease,
    allDiseases: List<Disease>,
    isCompared: Boolean,
    onDismiss: () -> Unit,
    onToggleFavorite: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLearned: () -> Unit,
    onToggleCompare: () -> Unit,
    onUpdateNote: (String) -> Unit,
    onImageClicked: (String) -> Unit,
    onRelatedClicked: (Disease) -> Unit,
    onSpeakTts: (String) -> Unit
) {
    // With usePlatformDefaultWidth off, the dialog window is not held to the platform's narrower
    // dialog width, so the Surface's fillMaxSize covers the whole screen. A back press is routed
    // to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .testTag("dossier_sheet"),
            color = MaterialTheme.colorScheme.background
        ) {
            // Opening a related disease swaps the content in place, so keying on the id starts
            // the new dossier at the top and on its first image.
            key(disease.id) {
                DossierContent(
                    disease = disease,
                    allDiseases = allDiseases,
                    isCompared = isCompared,
                    onDismiss = onDismiss,
                    onToggleFavorite = onToggleFavorite,
                    onToggleBookmark = onToggleBookmark,
                    onToggleLearned = onToggleLearned,
                    onToggleCompare = onToggleCompare,
                    onUpdateNote = onUpdateNote,
                    onImageClicked = onImageClicked,
                    onRelatedClicked = onRelatedClicked,
                    onSpeakTts = onSpeakTts
                )
            }
        }
    }
}

/**
 * Builds one scrolling column for a single disease. It reads everything from disease and
 * allDiseases on each recomposition. The only remembered state is the scroll position, which the
 * key in DossierSheet resets whenever the id changes.
 */
@Composable
private fun DossierContent(
    disease: Disease,
    allDiseases: List<Disease>,
    isCompared: Boolean,
    onDismiss: () -> Unit,
    onToggleFavorite: () -> Unit,
    onToggleBookmark: () -> Unit,
    onToggleLearned: () -> Unit,
    onToggleCompare: () -> Unit,
    onUpdateNote: (String) -> Unit,
    onImageClicked: (String) -> Unit,
    onRelatedClicked: (Disease) -> Unit,
    onSpeakTts: (String) -> Unit
) {
    // A null image list is treated like an empty one, which hides the pager further down.
    val images = disease.images.orEmpty()
    // Related entries are the other diseases of the same category, kept in allDiseases order; the
    // id check drops the disease being shown. Example: ids 1, 2 and 3 share a category and disease
    // 2 is open, so the list is 1 then 3. An empty result hides the whole related section.
    val related = allDiseases.filter { it.category == disease.category && it.id != disease.id }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The name column takes all leftover width through weight(1f). The speak and close buttons
        // therefore keep their size, and a long name wraps instead of pushing them off the row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = disease.name_fa,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp
                )
                // An English name that is null, empty or only whitespace gets no second line.
                if (!disease.name_en.isNullOrBlank()) {
                    Text(
                        text = disease.name_en,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontStyle = FontStyle.Italic,
                        fontSize = 14.sp
                    )
                }
            }
            // Speaks the English name when it has non-blank text and otherwise falls back to the
            // required Persian name, so onSpeakTts always gets a non-null string. Example: name_en
            // of "  " is blank, so name_fa is sent.
            IconButton(
                onClick = { onSpeakTts(disease.name_en?.takeIf { it.isNotBlank() } ?: disease.name_fa) },
                modifier = Modifier.testTag("dossier_speak_button")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                    contentDescription = "تلفظ",
                    tint = MedicalCyan
                )
            }
            // The close button calls the same onDismiss that a back press triggers.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("dossier_close_button")
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "بستن",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // The pager appears only when there is at least one image, so DossierImagePager never gets
        // a page count of zero. Each DiseaseImage is mapped to its resolvedUrl here, so the pager
        // and onImageClicked both work with the resolved address.
        if (images.isNotEmpty()) {
            DossierImagePager(
                imageUrls = images.map { it.resolvedUrl },
                contentDescription = disease.name_fa,
                onImageClicked = onImageClicked
            )
        }

        // SpaceEvenly spreads the four toggles across the row with equal gaps around them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The flags are nullable, so comparing with true makes null count as off.
            DossierToggle(
                label = "علاقه‌مندی",
                active = disease.is_favorite == true,
                activeColor = CrimsonPrimary,
                activeIcon = Icons.Filled.Favorite,
                inactiveIcon = Icons.Filled.FavoriteBorder,
                tag = "dossier_favorite_button",
                onClick = onToggleFavorite
            )
            DossierToggle(
                label = "نشان‌شده",
                active = disease.is_bookmarked == true,
                activeColor = AmberBookmark,
                activeIcon = Icons.Filled.Bookmark,
                inactiveIcon = Icons.Filled.BookmarkBorder,
                tag = "dossier_bookmark_button",
                onClick = onToggleBookmark
            )
            DossierToggle(
                label = "آموخته‌شده",
                active = disease.is_learned == true,
                activeColor = EmeraldLearned,
                activeIcon = Icons.Filled.CheckCircle,
                inactiveIcon = Icons.Outlined.CheckCircle,
                tag = "dossier_learned_button",
                onClick = onToggleLearned
            )
            // The compare state comes from isCompared, not from the Disease. Both states use the
            // same icon, so only the colour and the label text show that compare is on.
            DossierToggle(
                label = if (isCompared) "در مقایسه" else "مقایسه",
                active = isCompared,
                activeColor = MedicalCyan,
                activeIcon = Icons.AutoMirrored.Filled.CompareArrows,
                inactiveIcon = Icons.AutoMirrored.Filled.CompareArrows,
                tag = "dossier_compare_button",
                onClick = onToggleCompare
            )
        }

        HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))

        // The category is displayed through getPersianCategoryTranslation, not as its raw value.
        DossierField(label = "دسته", value = getPersianCategoryTranslation(disease.category))
        // The agent field always appears because agent_fa is required. Its English line appears
        // only when agent_en has text.
        DossierField(label = "عامل بیماری", value = disease.agent_fa, valueEn = disease.agent_en)
        // The family and class rows appear when either language has text. orEmpty turns a missing
        // Persian value into an empty string, which DossierField skips, leaving only the label and
        // the English line.
        if (!disease.family_fa.isNullOrBlank() || !disease.family_en.isNullOrBlank()) {
            DossierField(label = "خانواده", value = disease.family_fa.orEmpty(), valueEn = disease.family_en)
        }
        if (!disease.class_fa.isNullOrBlank() || !disease.class_en.isNullOrBlank()) {
            DossierField(label = "رده", value = disease.class_fa.orEmpty(), valueEn = disease.class_en)
        }
        // description_fa is required but may be blank; in that case DossierField shows just the
        // label.
        DossierField(label = "توضیحات", value = disease.description_fa)

        // The field shows disease.personal_note, not a local copy, and every keystroke goes to
        // onUpdateNote. Typed text therefore appears only after the caller stores it and
        // recomposes with a Disease carrying the new note. A null note shows as an empty field
        // with the placeholder.
        OutlinedTextField(
            value = disease.personal_note.orEmpty(),
            onValueChange = { onUpdateNote(it) },
            label = { Text(text = "یادداشت شخصی") },
            placeholder = { Text(text = "یادداشت خود را بنویسید...") },
            minLines = 3,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("dossier_note_input")
        )

        if (related.isNotEmpty()) {
            Text(
                text = "بیماری‌های مرتبط",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp
            )
            // Each related card is clickable across its full width, and clip comes before
            // clickable so the ripple stays inside the rounded corners. The card passes the whole
            // Disease to onRelatedClicked, and its tag carries the id, as dossier_related_3.
            related.forEach { other ->
                Surface(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(10.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .clickable { onRelatedClicked(other) }
                        .testTag("dossier_related_${other.id}")
                ) {
                    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                        Text(
                            text = other.name_fa,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 13.sp
                        )
                        if (!other.name_en.isNullOrBlank()) {
                            Text(
                                text = other.name_en,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontStyle = FontStyle.Italic,
                                fontSize = 11.sp
                            )
                        }
                    }
                }
            }
        }

        // The extra space at the end lets the last card scroll clear of the bottom edge.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Shows the image URLs in a swipeable pager with two arrow buttons and a position badge. It is
 * only rendered with a non-empty list, so indexing imageUrls[page] stays in range.
 */
@Composable
private fun DossierImagePager(
    imageUrls: List<String>,
    contentDescription: String,
    onImageClicked: (String) -> Unit
) {
    // The page count is read through a lambda, so the pager follows the current list size.
    val pagerState = rememberPagerState(pageCount = { imageUrls.size })
    // Arrow clicks run outside composition, and animated pager scrolling suspends, so the clicks
    // need a coroutine scope tied to this composable. Leaving the composition cancels any scroll
    // still running.
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(230.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
    ) {
        // Each page loads its URL with Coil and crops it to fill the 230dp-high box. Tapping a
        // page hands that page's URL to onImageClicked.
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
                    .clickable { onImageClicked(imageUrls[page]) }
                    .testTag("dossier_image_$page")
            )
        }

        // The arrows stay even for a single image; the scroll helpers keep the target in range.
        PagerArrow(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "تصویر قبلی",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .testTag("dossier_image_prev"),
            onClick = { scope.launch { scrollCardPrevious(pagerState) } }
        )
        // CenterStart and CenterEnd follow layout direction, and the auto-mirrored arrow icons
        // flip with it. Under right-to-left this next arrow therefore sits at the left edge and
        // points left.
        PagerArrow(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "تصویر بعدی",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .testTag("dossier_image_next"),
            onClick = { scope.launch { scrollCardNext(pagerState) } }
        )
        // currentPage is zero-based, hence the +1. Example: with three images the badge reads 1 /
        // 3 on the first page and 3 / 3 on the last. The half-transparent black behind white text
        // keeps it readable over any image.
        Surface(
            color = Color.Black.copy(alpha = 0.5f),
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp)
        ) {
            Text(
                text = "${pagerState.currentPage + 1} / ${imageUrls.size}",
                color = Color.White,
                fontSize = 11.sp,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 2.dp)
                    .testTag("dossier_image_indicator")
            )
        }
    }
}

/**
 * A round arrow over an image pager; the grid card uses it at a smaller size.
 */
@Composable
internal fun PagerArrow(
    icon: ImageVector,
    contentDescription: String,
    modifier: Modifier,
    onClick: () -> Unit,
    buttonSize: Dp = 34.dp,
    iconSize: Dp = 24.dp
) {
    // The padding is applied before size, so it lies outside the button as a margin of one sixth
    // of buttonSize. At the default 34dp that is about 5.7dp from the pager edge. The translucent
    // black container keeps the white icon visible on light images.
    FilledTonalIconButton(
        onClick = onClick,
        modifier = modifier
            .padding(buttonSize / 6)
            .size(buttonSize),
        shape = CircleShape,
        colors = IconButtonDefaults.filledTonalIconButtonColors(
            containerColor = Color.Black.copy(alpha = 0.45f),
            contentColor = Color.White
        )
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize)
        )
    }
}

/**
 * An icon button with its label underneath. When active, it shows the active icon, tints icon and
 * label with activeColor, and fills the button with that colour at 20% opacity. When inactive, it
 * uses the theme's surfaceVariant and onSurfaceVariant. The label also serves as the icon's
 * contentDescription, so screen readers announce the text that is shown.
 */
@Composable
private fun DossierToggle(
    label: String,
    active: Boolean,
    activeColor: Color,
    activeIcon: ImageVector,
    inactiveIcon: ImageVector,
    tag: String,
    onClick: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FilledTonalIconButton(
            onClick = onClick,
            modifier = Modifier
                .size(46.dp)
                .testTag(tag),
            shape = RoundedCornerShape(13.dp),
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = if (active) activeColor.copy(alpha = 0.2f) else MaterialTheme.colorScheme.surfaceVariant
            )
        ) {
            Icon(
                imageVector = if (active) activeIcon else inactiveIcon,
                contentDescription = label,
                tint = if (active) activeColor else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        Text(
            text = label,
            color = if (active) activeColor else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

/**
 * One labelled value. The label always shows, the main value only when it has non-whitespace text,
 * and valueEn in italics below when present. A blank value collapses to just the label.
 */
@Composable
private fun DossierField(
    label: String,
    value: String,
    valueEn: String? = null
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = CrimsonPrimary,
            fontWeight = FontWeight.Bold,
            fontSize = 12.sp
        )
        if (value.isNotBlank()) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 14.sp
            )
        }
        if (!valueEn.isNullOrBlank()) {
            Text(
                text = valueEn,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontStyle = FontStyle.Italic,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Full-screen viewer for one image URL. ContentScale.Fit scales the whole image to fit inside the
 * screen on black, unlike the pager's crop. The close button and a back press both go to
 * onDismiss.
 */
@Composable
fun LightboxDialog(
    imageUrl: String,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .testTag("lightbox_dialog")
        ) {
            AsyncImage(
                model = imageUrl,
                contentDescription = "تصویر تمام‌صفحه",
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
            )
            // The close button is drawn after the image, so it sits on top and stays tappable;
            // TopEnd follows layout direction.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(12.dp)
                    .testTag("lightbox_close_button")
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "بستن",
                    tint = Color.White
                )
            }
        }
    }
}
