package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * One catalog entry as the server sends it. The five leading text fields are required; the rest
 * may be absent and default to null, which DiseaseJsonAdapter's mask and constructor lookup rely on.
 */
@JsonClass(generateAdapter = true)
data class Disease(
    val id: Int,
    val category: String,
    val name_fa: String,
    val name_en: String? = null,
    val agent_fa: String,
    val agent_en: String? = null,
    val description_fa: String,
    val family_fa: String? = null,
    val family_en: String? = null,
    val class_fa: String? = null,
    val class_en: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val images: List<DiseaseImage>? = null,
    val is_favorite: Boolean? = null,
    val is_bookmarked: Boolean? = null,
    val is_learned: Boolean? = null,
    val personal_note: String? = null
)
