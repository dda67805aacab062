package com.example.data.model

/**
 * The body of api/me, read reflectively by Moshi.
 */
data class User(
    val username: String,
    val role: String
)
