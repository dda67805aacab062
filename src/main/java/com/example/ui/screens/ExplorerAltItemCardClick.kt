package com.example.ui.screens

import com.example.data.model.Disease

/** Outer-card click for the alternate list branch. */
private class ExplorerAltItemCardClick(
    private val onCardClick: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    /**
     * Always passes the item captured at construction to onCardClick.
     */
    override fun invoke() = onCardClick(item)
}
