/*
 * Lets Room store a disease's image list as one JSON text column, using the shared Moshi instance.
 */
package com.example.data.local

import androidx.room.TypeConverter
import com.example.data.api.ApiClient
import com.example.data.model.DiseaseImage
import com.squareup.moshi.Types

class Converters {
    private val listType = Types.newParameterizedType(List::class.java, DiseaseImage::class.java)
    private val adapter = ApiClient.moshi.adapter<List<DiseaseImage>>(listType)

    /**
     * A null list is written as an empty JSON array, so it reads back as an empty list, not null.
     */
    @TypeConverter
    fun fromImageList(list: List<DiseaseImage>?): String {
        return list?.let { adapter.toJson(it) } ?: "[]"
    }

    @TypeConverter
    fun toImageList(json: String?): List<DiseaseImage>? {
        return if (json.isNullOrBlank()) emptyList() else adapter.fromJson(json)
    }
}
