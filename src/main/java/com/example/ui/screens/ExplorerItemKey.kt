package com.example.ui.screens

/**
 * Maps a list index to the key of the item at that position.
 */
class ExplorerItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items' range.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
