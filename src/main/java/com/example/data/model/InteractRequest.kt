/*
 * Request body pairing an action name with a value of any JSON type.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InteractRequest(
    @Json(name = "action") val action: String,
    @Json(name = "value") val value: Any
)
