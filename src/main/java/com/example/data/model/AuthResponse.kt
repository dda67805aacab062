/*
 * Every field is an optional string, and any key missing from the JSON becomes null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "token") val token: String? = null,
    @Json(name = "role") val role: String? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "error") val error: String? = null
)
