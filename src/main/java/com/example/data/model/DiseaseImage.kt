package com.example.data.model

import com.example.data.api.ApiClient
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Read reflectively by Moshi. The server may send a path relative to its own address, so images
 * load through resolvedUrl, which has no backing field and is never serialized.
 */
data class DiseaseImage(
    val url: String
) {
    val resolvedUrl: String
        get() = ApiClient.baseUrl.toHttpUrl().resolve(url)?.toString() ?: url
}
