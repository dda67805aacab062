/*
 * Binds one category string to the change callback when invoked.
 */
package com.example.ui.screens

private class ExplorerCategoryClick(
    private val onCategoryChange: (String) -> Unit,
    private val cat: String,
) : () -> Unit {
    override fun invoke() = onCategoryChange(cat)
}
