/*
 * Holds disease and image totals plus per-category stats, with every field defaulted.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatsData(
    @Json(name = "total_diseases") val total_diseases: Int = 0,
    @Json(name = "total_images") val total_images: Int = 0,
    @Json(name = "categories") val categories: List<CategoryStat> = emptyList()
)
