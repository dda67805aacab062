/*
 * Builds a side-by-side comparison of up to three diseases chosen by id, plus a dialog for filling
 * or replacing one slot. CompareScreen resolves the ids against the full disease list and pads the
 * result into fixed slots. It then lays out one header row and several attribute rows, all with
 * the same computed slot width and gap, so the cells stay in columns. The only state it owns is
 * which slot the picker is open for and the picker's search text; both are handed as MutableState
 * to ComparePickerDialog, which reads and resets them. Every change to the compared set goes out
 * through the callbacks.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.Disease
import com.example.ui.theme.AmberBookmark
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned
import com.example.ui.theme.MedicalCyan

/**
 * Fixes how many columns the screen has: it sizes the slots list, appears in the "filled" caption
 * and divides the available width in the slot-width formula.
 */
private const val COMPARE_SLOT_COUNT = 3
/**
 * Lower bound for a column's width; when the screen is too narrow to give each slot this much, the
 * table scrolls horizontally instead of shrinking further.
 */
private val MinSlotWidth = 118.dp
/**
 * Gap between neighbouring columns, used by both the header row and every attribute row; it is
 * also subtracted in the width formula so the columns plus gaps exactly fill the screen.
 */
private val SlotGap = 6.dp

/**
 * Slots follow the order of `compareIds`; ids missing from `allDiseases` are skipped, so the
 * slot index always matches the position in the resolved list that PickerSlotSelectAction reads.
 */
@Composable
fun CompareScreen(
    compareIds: List<Int>,
    allDiseases: List<Disease>,
    onRemoveFromCompare: (Int) -> Unit,
    onClearCompare: () -> Unit,
    onDossierClicked: (Disease) -> Unit,
    modifier: Modifier = Modifier
) {
    // Resolution keeps the order of compareIds. An id with no matching disease drops out, and a
    // repeated id resolves twice. Example: ids [7, 99, 3] with no disease 99 give [d7, d3].
    val comparedDiseases = compareIds.mapNotNull { id -> allDiseases.firstOrNull { it.id == id } }
    // Always exactly COMPARE_SLOT_COUNT entries: resolved diseases first, then nulls for empty
    // slots; any resolved diseases past the third get no slot. Example: [d7, d3] becomes [d7, d3,
    // null].
    val slots = List(COMPARE_SLOT_COUNT) { comparedDiseases.getOrNull(it) }
    // A non-null slot index means the picker is open for that slot.
    val pickerSlotIndex = remember { mutableStateOf<Int?>(null) }
    // Held here rather than inside the dialog, so it outlives the dialog leaving composition;
    // closePicker clears it, otherwise an old search would reappear when the picker is reopened.
    val pickerSearchQuery = remember { mutableStateOf("") }

    // The whole screen scrolls vertically, since long descriptions can make the attribute rows
    // taller than the viewport.
    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("compare_screen")
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Takes the leftover width so the clear button keeps its natural size at the row's
            // end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "مقایسه پاتوژن‌ها",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // Counts resolved diseases, not raw ids, so an id that matched nothing is not
                // counted as a filled slot.
                Text(
                    text = "${comparedDiseases.size} از $COMPARE_SLOT_COUNT جایگاه پر شده",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp
                )
            }
            // Enabled whenever any id is present, including ids that resolved to no disease, so
            // such ids can still be cleared.
            OutlinedButton(
                onClick = onClearCompare,
                modifier = Modifier.testTag("compare_clear_button"),
                enabled = compareIds.isNotEmpty(),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = CrimsonPrimary.copy(alpha = 0.5f)
                )
            ) {
                Icon(
                    imageVector = Icons.Filled.DeleteSweep,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = CrimsonPrimary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "پاک کردن همه",
                    color = CrimsonPrimary,
                    fontSize = 11.5.sp
                )
            }
        }

        // Hint shown only when nothing resolved, pointing the user at the empty slots below.
        if (comparedDiseases.isEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "هنوز موردی برای مقایسه انتخاب نشده است. یک جایگاه خالی را لمس کنید تا پاتوژنی به آن اضافه شود.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // Each attribute is a caption over one row with a cell per slot, so the same attribute
        // lines up across the three diseases. The cells share the screen width down to a
        // minimum, below which the table scrolls sideways.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Share the width left after the gaps equally, but never below MinSlotWidth. Example:
            // a 372dp width gives (372 − 12) / 3 = 120dp per slot. A 340dp width gives 109.3dp,
            // which is raised to 118dp; the row is then 366dp wide and scrolls.
            val slotWidth = maxOf(MinSlotWidth, (maxWidth - SlotGap * (COMPARE_SLOT_COUNT - 1)) / COMPARE_SLOT_COUNT)
            // A single horizontal scroll wraps the header and all attribute rows, so they move
            // together and stay aligned column by column.
            Column(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // IntrinsicSize.Min makes empty and filled header cells share one height, because
                // both fill the row's height.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(SlotGap)
                ) {
                    // The slot index is the column position. An empty cell opens the picker for
                    // that index; a filled header offers removal by disease id and replacement
                    // through the picker for the same index.
                    slots.forEachIndexed { slotIndex, disease ->
                        if (disease == null) {
                            EmptySlotCell(
                                slotIndex = slotIndex,
                                width = slotWidth,
                                onClick = { pickerSlotIndex.value = slotIndex }
                            )
                        } else {
                            FilledSlotHeader(
                                slotIndex = slotIndex,
                                disease = disease,
                                width = slotWidth,
                                onNameClick = { onDossierClicked(disease) },
                                onRemove = { onRemoveFromCompare(disease.id) },
                                onReplace = { pickerSlotIndex.value = slotIndex }
                            )
                        }
                    }
                }
                // Each row's lambda is called only for filled slots; CompareRow draws a dash for
                // empty ones.
                CompareRow(label = "دسته‌بندی", slots = slots, slotWidth = slotWidth) { disease ->
                    CellText(text = getPersianCategoryTranslation(disease.category))
                }
                CompareRow(label = "عامل", slots = slots, slotWidth = slotWidth) { disease ->
                    BilingualCell(fa = disease.agent_fa, en = disease.agent_en)
                }
                CompareRow(label = "خانواده", slots = slots, slotWidth = slotWidth) { disease ->
                    BilingualCell(fa = disease.family_fa, en = disease.family_en)
                }
                CompareRow(label = "رده", slots = slots, slotWidth = slotWidth) { disease ->
                    BilingualCell(fa = disease.class_fa, en = disease.class_en)
                }
                // A blank description shows a dash, so the cell never collapses to empty.
                CompareRow(label = "توضیحات", slots = slots, slotWidth = slotWidth) { disease ->
                    CellText(text = disease.description_fa.ifBlank { "—" })
                }
                // Shows the user's own flags on each disease, not catalog data.
                CompareRow(label = "وضعیت شما", slots = slots, slotWidth = slotWidth) { disease ->
                    FlagsCell(disease = disease)
                }
            }
        }
    }

    // The dialog exists only while a slot index is set; closing it sets the index back to null,
    // which removes it on the next recomposition.
    if (pickerSlotIndex.value != null) {
        ComparePickerDialog(
            allDiseases = allDiseases,
            comparedDiseases = comparedDiseases,
            compareIds = compareIds,
            pickerSlotIndex = pickerSlotIndex,
            pickerSearchQuery = pickerSearchQuery,
            onToggleCompare = onRemoveFromCompare
        )
    }
}

/**
 * Clipped before clickable so the ripple follows the rounded corners. fillMaxHeight takes the
 * header row's shared height, and heightIn keeps at least 96dp when every slot is empty.
 */
@Composable
private fun EmptySlotCell(
    slotIndex: Int,
    width: Dp,
    onClick: () -> Unit
) {
    Surface(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .heightIn(min = 96.dp)
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .testTag("compare_empty_slot_$slotIndex"),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
        border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
        )
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = CrimsonPrimary
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "افزودن به جایگاه ${slotIndex + 1}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.5.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Header for an occupied slot with three actions: tapping the name opens the dossier, the close
 * icon removes the disease, and "replace" reopens the picker for this slot.
 */
@Composable
private fun FilledSlotHeader(
    slotIndex: Int,
    disease: Disease,
    width: Dp,
    onNameClick: () -> Unit,
    onRemove: () -> Unit,
    onReplace: () -> Unit
) {
    // Fills the header row's height so it matches the empty cells beside it.
    Surface(
        modifier = Modifier
            .width(width)
            .fillMaxHeight(),
        shape = RoundedCornerShape(14.dp),
        color = CrimsonPrimary.copy(alpha = 0.08f),
        border = BorderStroke(
            width = 1.dp,
            color = CrimsonPrimary.copy(alpha = 0.35f)
        )
    ) {
        Column(modifier = Modifier.padding(start = 10.dp, end = 2.dp, top = 4.dp, bottom = 4.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // Only the name text is clickable, so taps on the remove and replace buttons do
                // not also open the dossier.
                Text(
                    text = disease.name_fa,
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 8.dp)
                        .clickable(onClick = onNameClick)
                        .testTag("compare_name_${disease.id}"),
                    color = CrimsonPrimary,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
                IconButton(
                    onClick = onRemove,
                    modifier = Modifier
                        .size(36.dp)
                        .testTag("compare_remove_${disease.id}")
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "حذف از مقایسه",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The English name line is left out when it is null or blank, so the header doesn't
            // get an empty line.
            disease.name_en?.takeIf { it.isNotBlank() }?.let { nameEn ->
                Text(
                    text = nameEn,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            TextButton(
                onClick = onReplace,
                modifier = Modifier.testTag("compare_replace_$slotIndex")
            ) {
                Icon(
                    imageVector = Icons.Filled.SwapHoriz,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MedicalCyan
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "جایگزینی",
                    color = MedicalCyan,
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * One attribute: a caption, then one cell per slot. Empty slots get a dash instead of calling
 * cell, so the columns stay aligned even when only some slots are filled.
 */
@Composable
private fun CompareRow(
    label: String,
    slots: List<Disease?>,
    slotWidth: Dp,
    cell: @Composable (Disease) -> Unit
) {
    Column {
        Text(
            text = label,
            modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 2.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold
        )
        // IntrinsicSize.Min lets every cell stretch to the tallest one in the row.
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(SlotGap)
        ) {
            // Iterates every slot, null or not, so each row always has COMPARE_SLOT_COUNT cells.
            slots.forEach { disease ->
                CompareCell(width = slotWidth) {
                    if (disease == null) {
                        CellText(text = "—")
                    } else {
                        cell(disease)
                    }
                }
            }
        }
    }
}

/**
 * Fixed width from the caller; fillMaxHeight works only because the enclosing row is measured with
 * IntrinsicSize.Min, which stretches all cells to the tallest.
 */
@Composable
private fun CompareCell(
    width: Dp,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = Modifier
            .width(width)
            .fillMaxHeight(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)
    ) {
        Box(modifier = Modifier.padding(10.dp)) {
            content()
        }
    }
}

@Composable
private fun CellText(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 12.sp,
        lineHeight = 19.sp
    )
}

/**
 * Shows a Persian value with an optional English line under it. A null or blank Persian value
 * shows as a dash; a null or blank English value adds no line.
 */
@Composable
private fun BilingualCell(fa: String?, en: String?) {
    Column {
        CellText(text = fa?.takeIf { it.isNotBlank() } ?: "—")
        en?.takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Builds one coloured chip per flag that is exactly true, in the order learned, favourite,
 * bookmarked. Null counts as off. Example: is_learned = true, is_favorite = null, is_bookmarked =
 * false gives a single green "learned" chip; with no chips the cell shows a dash.
 */
@Composable
private fun FlagsCell(disease: Disease) {
    val flags = buildList {
        if (disease.is_learned == true) add("آموخته‌شده" to EmeraldLearned)
        if (disease.is_favorite == true) add("علاقه‌مندی" to CrimsonPrimary)
        if (disease.is_bookmarked == true) add("نشان‌شده" to AmberBookmark)
    }
    if (flags.isEmpty()) {
        CellText(text = "—")
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            flags.forEach { (label, color) ->
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = color.copy(alpha = 0.15f)
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        color = color,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Lists diseases filtered by a free-text search. Each row's click is built by
 * PickerSlotSelectAction from the current selection, the tapped item, the callback and both shared
 * states.
 */
@Composable
private fun ComparePickerDialog(
    allDiseases: List<Disease>,
    comparedDiseases: List<Disease>,
    compareIds: List<Int>,
    pickerSlotIndex: MutableState<Int?>,
    pickerSearchQuery: MutableState<String>,
    onToggleCompare: (Int) -> Unit
) {
    // Both dismissal paths (outside tap or back, and the close icon) use this, so the slot index
    // and the query are always reset together.
    val closePicker = {
        pickerSlotIndex.value = null
        pickerSearchQuery.value = ""
    }
    // Trimmed, so a query of spaces only counts as empty and shows the full list.
    val query = pickerSearchQuery.value.trim()
    // An empty query lists every disease, including ones already compared.
    val matches = if (query.isEmpty()) {
        allDiseases
    } else {
        // Case-insensitive substring match on the Persian and English names and agents. A null
        // English field becomes "", so it never matches a non-empty query. Example: "cocc" matches
        // an English name "Staphylococcus".
        allDiseases.filter { d ->
            d.name_fa.contains(query, ignoreCase = true) ||
                d.name_en.orEmpty().contains(query, ignoreCase = true) ||
                d.agent_fa.contains(query, ignoreCase = true) ||
                d.agent_en.orEmpty().contains(query, ignoreCase = true)
        }
    }

    // Without the platform's default width the dialog window is sized by its content alone; with
    // it, a text field inside kept the window re-laying out forever under Robolectric.
    Dialog(
        onDismissRequest = closePicker,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // heightIn caps the dialog at 560dp; past that, the list below scrolls instead of the
        // dialog growing.
        Surface(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .heightIn(max = 560.dp)
                .testTag("compare_picker"),
            shape = RoundedCornerShape(18.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(modifier = Modifier.padding(14.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the slot number from one; the elvis fallback covers a frame where the
                    // index is already null.
                    Text(
                        text = "انتخاب برای جایگاه ${(pickerSlotIndex.value ?: 0) + 1}",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    IconButton(
                        onClick = closePicker,
                        modifier = Modifier.testTag("compare_picker_close")
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = "بستن",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // Each keystroke writes the shared query, which recomposes this dialog and
                // recomputes matches.
                OutlinedTextField(
                    value = pickerSearchQuery.value,
                    onValueChange = { pickerSearchQuery.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("compare_picker_search"),
                    placeholder = {
                        Text(
                            text = "جستجوی نام یا عامل...",
                            fontSize = 12.sp
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = CrimsonPrimary
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // An empty result shows a message in place of the list.
                if (matches.isEmpty()) {
                    Text(
                        text = "موردی یافت نشد",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    // A plain scrolling column keeps every row in the tree, so any item can be
                    // scrolled to and picked; the search narrows long lists.
                    Column(
                        modifier = Modifier
                            .weight(weight = 1f, fill = false)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Each item's background tint and its content both depend on whether its
                        // id is already in compareIds, so chosen diseases stand out while
                        // remaining tappable.
                        matches.forEach { item ->
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(10.dp))
                                    .clickable(
                                        onClick = PickerSlotSelectAction(
                                            comparedDiseases = comparedDiseases,
                                            item = item,
                                            onToggleCompare = onToggleCompare,
                                            compareIds = compareIds,
                                            pickerSlotIndex = pickerSlotIndex,
                                            pickerSearchQuery = pickerSearchQuery
                                        )
                                    )
                                    .testTag("compare_picker_item_${item.id}"),
                                shape = RoundedCornerShape(10.dp),
                                color = if (compareIds.contains(item.id)) {
                                    CrimsonPrimary.copy(alpha = 0.08f)
                                } else {
                                    Color.Transparent
                                }
                            ) {
                                // CompareItemContent returns a value that is invoked immediately
                                // with (), rendering the row inside this Surface.
                                CompareItemContent(
                                    isAlreadySelected = compareIds.contains(item.id),
                                    item = item
                                )()
                            }
                        }
                    }
                }
            }
        }
    }
}
