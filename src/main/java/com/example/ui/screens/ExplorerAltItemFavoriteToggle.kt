/*
 * Binds one Disease to the favorite callback, passing it on each invocation.
 */
package com.example.ui.screens

import com.example.data.model.Disease

private class ExplorerAltItemFavoriteToggle(
    private val onToggleFavorite: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    override fun invoke() = onToggleFavorite(item)
}
