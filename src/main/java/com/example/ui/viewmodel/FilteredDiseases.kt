/*
 * Narrows the disease list in a fixed sequence: text search, category, interaction flags, then
 * sorting, with each step working on the previous step's result.
 */
package com.example.ui.viewmodel

import com.example.data.model.Disease

/**
 * Helper function to apply all filters and sorting to the master disease list.
 */
internal fun filterDiseases(
    diseases: List<Disease>,
    filter: PathodexViewModel.FilterState
): List<Disease> {
    var list = diseases

    // 1. Search Query Filter
    if (filter.query.isNotBlank()) {
        // The trimmed, lowercased query is matched against a lowercased blob, so matching ignores
        // case; a blank query skips this step entirely.
        val q = filter.query.trim().lowercase()
        list = list.filter {
            val searchBlob = ("${it.name_fa} ${it.name_en.orEmpty()} ${it.agent_fa} ${it.agent_en.orEmpty()} " +
                "${it.family_fa.orEmpty()} ${it.class_fa.orEmpty()} ${it.description_fa}").lowercase()

            searchBlob.contains(q)
        }
    }

    // 2. Category Filter
    if (filter.category != "all") {
        list = list.filter { it.category == filter.category }
    }

    // 3. Interaction Filter
    list = when (filter.interaction) {
        InteractionFilter.FAVORITES -> list.filter { it.is_favorite == true }
        InteractionFilter.BOOKMARKS -> list.filter { it.is_bookmarked == true }
        InteractionFilter.LEARNED -> list.filter { it.is_learned == true }
        // Only ALL honours hideLearned; the other filters ignore it. A null is_learned counts as
        // not learned, so that disease is kept.
        InteractionFilter.ALL -> if (filter.hideLearned) list.filter { it.is_learned != true } else list
    }

    // 4. Sorting
    list = when (filter.sort) {
        // Kotlin's sortedBy is stable, so diseases with equal keys keep their filtered order.
        SortOrder.NAME_ASC -> list.sortedBy { it.name_fa }
        SortOrder.AGENT_ASC -> list.sortedBy { it.agent_fa }
        SortOrder.DATE_DESC -> list.sortedByDescending { it.id }
    }

    return list
}
