/*
 * Packs the five filter inputs into a PathodexViewModel.FilterState, one argument per field, with
 * no defaults, validation or normalisation applied.
 */
package com.example.ui.viewmodel

/**
 * Helper function to build a filter state snapshot.
 */
internal fun buildFilterState(
    query: String,
    category: String,
    sort: SortOrder,
    interaction: InteractionFilter,
    hideLearned: Boolean
): PathodexViewModel.FilterState {
    return PathodexViewModel.FilterState(
        query = query,
        category = category,
        sort = sort,
        interaction = interaction,
        hideLearned = hideLearned
    )
}
