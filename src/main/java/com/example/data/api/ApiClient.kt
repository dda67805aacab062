/*
 * Builds the shared HTTP stack for the catalog server: a logging, time-limited OkHttp client and a
 * Moshi instance that back one Retrofit service.
 */
package com.example.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    private const val BASE_URL = "https://medical-catalog.example/"

    /**
     * The system property pathodex.api.url points the app at another server, such as a local
     * stand-in; without it the catalog server above is used.
     */
    val baseUrl: String = System.getProperty("pathodex.api.url") ?: BASE_URL

    // Only request/response lines are logged, so passwords and auth tokens stay out of the log
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    /**
     * Each timeout is 20 seconds, so a stalled call fails rather than hangs.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * The Room converters also read this instance; the reflective Kotlin factory goes last, so it
     * only serves types no other adapter handles.
     */
    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * Retrofit builds this on first access.
     */
    val service: PathodexApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(PathodexApiService::class.java)
    }
}
