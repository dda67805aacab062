package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.data.model.Disease
import com.example.data.model.DiseaseImage

/**
 * Each disease id is one row, and images is held in a single TEXT column, so storing it depends on
 * the converters registered on the database.
 */
@Entity(tableName = "diseases")
data class DiseaseEntity(
    @PrimaryKey
    val id: Int,
    val category: String,
    val name_fa: String,
    val name_en: String?,
    val agent_fa: String,
    val agent_en: String?,
    val description_fa: String,
    val family_fa: String?,
    val family_en: String?,
    val class_fa: String?,
    val class_en: String?,
    val created_at: String?,
    val updated_at: String?,
    val images: List<DiseaseImage>?,
    val is_favorite: Boolean,
    val is_bookmarked: Boolean,
    val is_learned: Boolean,
    val personal_note: String
) {
    /**
     * A null images column comes back as an empty list. Sending that result through fromDomain
     * then stores an empty list rather than null.
     */
    fun toDomain(): Disease {
        return Disease(
            id = id,
            category = category,
            name_fa = name_fa,
            name_en = name_en,
            agent_fa = agent_fa,
            agent_en = agent_en,
            description_fa = description_fa,
            family_fa = family_fa,
            family_en = family_en,
            class_fa = class_fa,
            class_en = class_en,
            created_at = created_at,
            updated_at = updated_at,
            images = images ?: emptyList(),
            is_favorite = is_favorite,
            is_bookmarked = is_bookmarked,
            is_learned = is_learned,
            personal_note = personal_note
        )
    }

    companion object {
        /**
         * Null favorite, bookmark or learned flags become false and a null note becomes an empty
         * string, so every NOT NULL column gets a value; for example, a Disease with is_favorite =
         * null is stored with that flag false.
         */
        fun fromDomain(d: Disease): DiseaseEntity {
            return DiseaseEntity(
                id = d.id,
                category = d.category,
                name_fa = d.name_fa,
                name_en = d.name_en,
                agent_fa = d.agent_fa,
                agent_en = d.agent_en,
                description_fa = d.description_fa,
                family_fa = d.family_fa,
                family_en = d.family_en,
                class_fa = d.class_fa,
                class_en = d.class_en,
                created_at = d.created_at,
                updated_at = d.updated_at,
                images = d.images,
                is_favorite = d.is_favorite ?: false,
                is_bookmarked = d.is_bookmarked ?: false,
                is_learned = d.is_learned ?: false,
                personal_note = d.personal_note ?: ""
            )
        }
    }
}
