/*
 * Declares the server calls as Retrofit suspend functions, several of which take an Authorization
 * header the caller builds. Calls returning Response leave status checks to the caller, while
 * those returning a bare model throw on a non-2xx reply.
 */
package com.example.data.api

import com.example.data.model.AuthResponse
import com.example.data.model.CategoriesResponse
import com.example.data.model.Disease
import com.example.data.model.LoginRequest
import com.example.data.model.RegisterRequest
import com.example.data.model.StatsResponse
import com.example.data.model.UpdatePasswordRequest
import com.example.data.model.User
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PathodexApiService {
    /**
     * Returns the raw body, so the caller parses it; with no arguments it asks for the first 200
     * diseases with no filter.
     */
    @GET("api/v1/diseases")
    suspend fun getV1Diseases(
        @Query("category") category: String? = null,
        @Query("search") search: String? = null,
        @Query("limit") limit: Int = 200,
        @Query("offset") offset: Int = 0
    ): Response<ResponseBody>

    @GET("api/v1/categories")
    suspend fun getCategories(): CategoriesResponse

    @GET("api/v1/stats")
    suspend fun getStats(): StatsResponse

    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    @POST("api/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    @GET("api/me")
    suspend fun getMe(@Header("Authorization") authHeader: String): Response<User>

    @PUT("api/me/password")
    suspend fun updatePassword(
        @Header("Authorization") authHeader: String,
        @Body request: UpdatePasswordRequest
    ): Response<ResponseBody>

    /**
     * A null header is left out of the request, so this can be called signed in or not.
     */
    @GET("api/diseases")
    suspend fun getDiseases(
        @Header("Authorization") authHeader: String? = null
    ): List<Disease>

    /**
     * The body is sent unchanged, so the caller picks its content type and format.
     */
    @POST("api/diseases/{id}/interact")
    suspend fun interact(
        @Path("id") id: Int,
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
