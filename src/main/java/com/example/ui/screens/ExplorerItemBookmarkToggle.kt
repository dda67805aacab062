/*
 * Binds one Disease to the bookmark callback, passing it on each invocation.
 */
package com.example.ui.screens

import com.example.data.model.Disease

private class ExplorerItemBookmarkToggle(
    private val onToggleBookmark: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    override fun invoke() = onToggleBookmark(item)
}
