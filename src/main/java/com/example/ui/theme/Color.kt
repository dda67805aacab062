/*
 * Defines the fixed palette that Theme.kt's light and dark color schemes draw on. Each value is an
 * ARGB literal with an FF alpha byte, so every color is fully opaque.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Primary Crimson collection
val CrimsonPrimary = Color(0xFFE11D48)
/**
 * The light scheme uses CrimsonDeep as primary, while the dark scheme uses CrimsonPrimary.
 */
val CrimsonDeep = Color(0xFFBE123C) 
val CrimsonDark = Color(0xFF881337)
val CrimsonLight = Color(0xFFFB7185)
val CrimsonContainerLight = Color(0xFFFFE4E6)
val CrimsonContainerDark = Color(0xFF4C0519)

// Accent Cyan
val MedicalCyan = Color(0xFF0284C7)
val MedicalCyanContainerLight = Color(0xFFE0F2FE)
val MedicalCyanContainerDark = Color(0xFF082F49)

// Accent Emerald Green
val EmeraldLearned = Color(0xFF10B981)
val EmeraldContainerLight = Color(0xFFD1FAE5)
val EmeraldContainerDark = Color(0xFF064E3B)

// Accent Amber
val AmberBookmark = Color(0xFFF59E0B)
val AmberContainerLight = Color(0xFFFEF3C7)
val AmberContainerDark = Color(0xFF451A03)

// Slate greys (Dark Theme)
val SlateBackgroundDark = Color(0xFF0F172A)
val SlateSurfaceDark = Color(0xFF1E293B)
val SlateSurfaceVariantDark = Color(0xFF334155)
/**
 * The dark scheme applies this at 50% alpha for outline and 30% for outlineVariant.
 */
val SlateBorderDark = Color(0xFF475569)
val TextPrimaryDark = Color(0xFFF8FAFC)
val TextSecondaryDark = Color(0xFF94A3B8)
val TextTertiaryDark = Color(0xFF64748B)

// Slate greys (Light Theme)
val SlateBackgroundLight = Color(0xFFF8FAFC)
val SlateSurfaceLight = Color(0xFFFFFFFF) // Pure white
val SlateSurfaceVariantLight = Color(0xFFF1F5F9)
val SlateBorderLight = Color(0xFFE2E8F0)
val TextPrimaryLight = Color(0xFF0F172A)
val TextSecondaryLight = Color(0xFF475569)
val TextTertiaryLight = Color(0xFF94A3B8)
