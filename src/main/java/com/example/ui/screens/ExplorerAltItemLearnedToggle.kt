/*
 * Binds one Disease to the learned callback, passing it on each invocation.
 */
package com.example.ui.screens

import com.example.data.model.Disease

private class ExplorerAltItemLearnedToggle(
    private val onToggleLearned: (Disease) -> Unit,
    private val item: Disease,
) : () -> Unit {
    override fun invoke() = onToggleLearned(item)
}
