/*
 * Fills the open comparison slot with the picked disease by removing the one currently there and
 * adding the pick if absent, then closes the picker and clears its search.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Disease

internal class PickerSlotSelectAction(
    private val comparedDiseases: List<Disease>,
    private val item: Disease,
    private val onToggleCompare: (Int) -> Unit,
    private val compareIds: List<Int>,
    private val pickerSlotIndex: MutableState<Int?>,
    private val pickerSearchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val slotIdx = pickerSlotIndex.value
        if (slotIdx != null) {
            // getOrNull gives null for a slot past the end, for example slot 2 with two compared
            // diseases, so the pick is only added.
            val currentAtSlot = comparedDiseases.getOrNull(slotIdx)
            if (currentAtSlot != null && currentAtSlot.id != item.id) {
                onToggleCompare(currentAtSlot.id)
            }
            if (!compareIds.contains(item.id)) {
                onToggleCompare(item.id)
            }
        }
        // This reset runs even when no slot was open.
        pickerSlotIndex.value = null
        pickerSearchQuery.value = ""
    }
}
