/*
 * Both keys are required in the JSON, and neither may be null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CategoryStat(
    @Json(name = "category") val category: String,
    @Json(name = "count") val count: Int
)
