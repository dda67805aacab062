package com.example.ui.viewmodel

import com.example.data.model.Disease

/**
 * One quiz question: category names its kind, and imageUrl and textExcerpt are clues that only
 * the clinical kind carries.
 */
data class QuizQuestion(
    val question: String,
    val category: String,
    val imageUrl: String?,
    val textExcerpt: String?,
    val options: List<String>,
    val correctAnswer: String,
    val disease: Disease
)
