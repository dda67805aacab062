package com.example.ui.screens

/**
 * The Persian label of a catalog category key, or of "all"; an unknown key shows as it is.
 */
fun getPersianCategoryTranslation(category: String): String = when (category) {
    "all" -> "همه"
    "bacteria" -> "باکتری"
    "virus" -> "ویروس"
    "fungus" -> "قارچ"
    "parasite" -> "انگل"
    else -> category
}
