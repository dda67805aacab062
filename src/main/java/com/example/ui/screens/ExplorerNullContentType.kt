package com.example.ui.screens

/** Default LazyList content-type lambda: always returns null. */
object ExplorerNullContentType : (Any?) -> Nothing? {
    /**
     * Every element maps to null, so all items share one content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
