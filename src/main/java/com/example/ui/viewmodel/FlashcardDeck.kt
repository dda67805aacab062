package com.example.ui.viewmodel

import com.example.data.model.Disease

/**
 * Helper function to filter the master dataset into the flashcard deck for the chosen category.
 */
internal fun flashcardDeck(
    diseases: List<Disease>,
    cat: String
): List<Disease> {
    // "all" means no category filter; in that case the input list itself is returned.
    return if (cat != "all") {
        diseases.filter { it.category == cat }
    } else {
        diseases
    }
}
