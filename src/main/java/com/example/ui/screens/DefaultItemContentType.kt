/*
 * Content-type function that returns null for every item.
 */
package com.example.ui.screens

internal object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
