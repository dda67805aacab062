/*
 * Binds one Disease to the compare callback, passing it on each invocation.
 */
package com.example.ui.screens

import com.example.data.model.Disease

private class ExplorerAltItemCompareToggle(
    private val onToggleCompare: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    override fun invoke() = onToggleCompare(item)
}
