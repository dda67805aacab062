/*
 * Selects which user-marked diseases filterDiseases keeps; only ALL honours hideLearned.
 */
package com.example.ui.viewmodel

enum class InteractionFilter { ALL, FAVORITES, BOOKMARKS, LEARNED }
