/*
 * Wraps optional StatsData with a success flag that defaults to true.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatsResponse(
    @Json(name = "success") val success: Boolean = true,
    @Json(name = "data") val data: StatsData? = null
)
