/*
 * The five navigation tabs, declared in order, carrying no extra data.
 */
package com.example.ui.viewmodel

enum class NavTab { EXPLORER, FLASHCARDS, QUIZ, COMPARE, SETTINGS }
