/*
 * When a key is absent, the values fall back to success true, count 0 and an empty list.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoriesResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "count") val count: Int = 0,
    @Json(name = "data") val data: List<CategoryStat> = emptyList()
)
