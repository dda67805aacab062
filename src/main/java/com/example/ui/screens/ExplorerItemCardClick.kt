package com.example.ui.screens

import com.example.data.model.Disease

/**
 * Outer-card click handler for a list item.
 */
private class ExplorerItemCardClick(
    private val onCardClick: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    /**
     * Always passes the item captured at construction, never a different one.
     */
    override fun invoke() = onCardClick(item)
}
