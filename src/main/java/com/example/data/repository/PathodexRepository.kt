package com.example.data.repository

import android.content.Context
import com.example.data.api.ApiClient
import com.example.data.local.DiseaseEntity
import com.example.data.local.PathodexDatabase
import com.example.data.local.UserPreferences
import com.example.data.model.AuthResponse
import com.example.data.model.Disease
import com.example.data.model.LoginRequest
import com.example.data.model.RegisterRequest
import com.example.data.model.UpdatePasswordRequest
import com.example.data.model.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PathodexRepository(context: Context) {
    private val db = PathodexDatabase.getDatabase(context)
    private val dao = db.diseaseDao()
    val prefs = UserPreferences(context)
    private val api = ApiClient.service

    init {
        // Purge fake records in the background
        CoroutineScope(Dispatchers.IO).launch {
            // This purge is not awaited; loadDiseases runs its own purge before each download.
            try {
                dao.deleteFakeDiseases()
            } catch (e: Exception) {
                // Ignored
            }
        }
    }

    // Flow of diseases stored in local Room database
    val diseasesFlow: Flow<List<Disease>> = dao.getAllDiseases().map { entities ->
        entities.map { it.toDomain() }
    }

    // Fetch diseases from server and merge them into the local Room table
    suspend fun loadDiseases(): Result<List<Disease>> = withContext(Dispatchers.IO) {
        // Purge fake records before calling the remote API
        dao.deleteFakeDiseases()
        try {
            val bearer = prefs.token
            // A blank token sends no Authorization header, so the server sees an anonymous
            // request.
            val authHeader = if (!bearer.isNullOrBlank()) "Bearer $bearer" else null
            
            val diseases = api.getDiseases(authHeader)
            
            // An empty server list skips the merge and the deletion, so an empty response never
            // wipes the local table; the method falls through and returns whatever is stored
            // locally.
            if (diseases.isNotEmpty()) {
                val remoteIds = diseases.map { it.id }
                // Remove local records the server no longer has
                dao.deleteNotIn(remoteIds)
                
                // This is read after deleteNotIn, so the map holds only ids the server still
                // returns.
                val currentLocalMap = dao.getAllDiseasesSync().associateBy { it.id }
                
                val mergedEntities = mutableListOf<DiseaseEntity>()
                val pushActions = mutableListOf<Triple<Int, String, Any>>()
                
                for (remote in diseases) {
                    val local = currentLocalMap[remote.id]
                    
                    val remoteFav = remote.is_favorite == true
                    val localFav = local?.is_favorite == true
                    val pendingFav = prefs.getPendingFlag(remote.id, "favorite")
                    // A flag changed here that the server has not taken yet wins. Past that, signed
                    // in, the server's flag stands, so one cleared on another device stays cleared;
                    // signed out, flags merge by OR and a missing local row counts as unset.
                    val mergedFav = pendingFav ?: if (bearer.isNullOrBlank()) remoteFav || localFav else remoteFav
                    
                    val remoteBkm = remote.is_bookmarked == true
                    val localBkm = local?.is_bookmarked == true
                    val pendingBkm = prefs.getPendingFlag(remote.id, "bookmark")
                    val mergedBkm = pendingBkm ?: if (bearer.isNullOrBlank()) remoteBkm || localBkm else remoteBkm
                    
                    val remoteLrn = remote.is_learned == true
                    val localLrn = local?.is_learned == true
                    val pendingLrn = prefs.getPendingFlag(remote.id, "learned")
                    val mergedLrn = pendingLrn ?: if (bearer.isNullOrBlank()) remoteLrn || localLrn else remoteLrn
                    
                    // Note merge: the note saved in preferences wins over the local DB note
                    val localSavedNote = prefs.getLocalNote(remote.id)
                    // The note kept in preferences takes priority over the Room note. A blank
                    // preference note falls back to the Room note.
                    val localNote = if (localSavedNote.isNotBlank()) localSavedNote else local?.personal_note
                    val remoteNote = remote.personal_note
                    
                    // When both notes are set and differ, both are kept with the remote note
                    // first. For example, remote "a" and local "b" give "a\nb".
                    val mergedNote = if (!remoteNote.isNullOrBlank() && !localNote.isNullOrBlank() && remoteNote != localNote) {
                        // Both notes set but different: keep both
                        "$remoteNote\n$localNote"
                    } else if (!remoteNote.isNullOrBlank()) {
                        remoteNote
                    } else if (!localNote.isNullOrBlank()) {
                        localNote
                    } else {
                        ""
                    }
                    // The preference note follows the merge, so the next sync does not append the
                    // same note again.
                    if (localSavedNote.isNotBlank() && localSavedNote != mergedNote) {
                        prefs.saveLocalNote(remote.id, mergedNote)
                    }
                    
                    mergedEntities.add(
                        DiseaseEntity.fromDomain(
                            remote.copy(
                                is_favorite = mergedFav,
                                is_bookmarked = mergedBkm,
                                is_learned = mergedLrn,
                                personal_note = mergedNote
                            )
                        )
                    )
                    
                    // Collect local-only changes to push to the server
                    if (!bearer.isNullOrBlank()) {
                        // Only flags changed here and not yet taken by the server are pushed, set
                        // or cleared; the others came down in the merge.
                        if (pendingFav != null) {
                            pushActions.add(Triple(remote.id, "favorite", pendingFav))
                        }
                        if (pendingBkm != null) {
                            pushActions.add(Triple(remote.id, "bookmark", pendingBkm))
                        }
                        if (pendingLrn != null) {
                            pushActions.add(Triple(remote.id, "learned", pendingLrn))
                        }
                        // This covers a note that exists only locally and a concatenated note,
                        // since both differ from the remote one.
                        if (mergedNote.isNotBlank() && mergedNote != remoteNote) {
                            pushActions.add(Triple(remote.id, "note", mergedNote))
                        }
                    }
                }
                
                // Insert merged records back to local database
                dao.insertAll(mergedEntities)
                
                // Push local-only changes to the server in the background
                if (!bearer.isNullOrBlank() && pushActions.isNotEmpty()) {
                    // The pushes run in a scope not tied to the caller, so loadDiseases returns
                    // before they finish. They reuse the token read at the start of this call.
                    CoroutineScope(Dispatchers.IO).launch {
                        for ((id, action, value) in pushActions) {
                            // Failures are caught per action, so one failed request does not stop
                            // the rest.
                            try {
                                val json = JSONObject().apply {
                                    put("action", action)
                                    put("value", value)
                                }
                                val requestBody = json.toString().toRequestBody("application/json".toMediaType())
                                if (api.interact(id, "Bearer $bearer", requestBody).isSuccessful && value is Boolean) {
                                    prefs.savePendingFlag(id, action, null)
                                }
                            } catch (e: Exception) {
                                // Ignored
                            }
                        }
                    }
                }
                // The merged list is returned directly rather than read back from Room.
                return@withContext Result.success(mergedEntities.map { it.toDomain() })
            }
            
            Result.success(dao.getAllDiseasesSync().map { it.toDomain() })
        } catch (e: Exception) {
            // Purge fake records if the download fails
            dao.deleteFakeDiseases()
            Result.failure(e)
        }
    }

    // Update a disease locally, then send the change to the server
    suspend fun interact(id: Int, action: String, value: Any): Result<Unit> = withContext(Dispatchers.IO) {
        // 1. Instantly save in local Room Database
        when (action) {
            "favorite" -> dao.updateFavorite(id, (value as? Boolean) ?: false)
            "bookmark" -> dao.updateBookmark(id, (value as? Boolean) ?: false)
            "learned" -> dao.updateLearned(id, (value as? Boolean) ?: false)
            "note" -> {
                // A non-String value is stored as an empty note.
                val str = (value as? String) ?: ""
                dao.updateNote(id, str)
                // The note is also saved in preferences, where loadDiseases will prefer it over
                // the Room note.
                prefs.saveLocalNote(id, str)
            }
        }
        // A flag stays pending until the server takes it, so a sync can tell a change made here
        // from a flag cleared on another device.
        if (action != "note" && value is Boolean) prefs.savePendingFlag(id, action, value)

        // 2. Send the action to the server if logged in
        val token = prefs.token
        // An unknown action changes no local row but is still sent to the server.
        if (!token.isNullOrBlank()) {
            try {
                val json = JSONObject().apply {
                    put("action", action)
                    put("value", value)
                }
                val requestBody = json.toString().toRequestBody("application/json".toMediaType())
                if (api.interact(id, "Bearer $token", requestBody).isSuccessful && value is Boolean) {
                    prefs.savePendingFlag(id, action, null)
                }
            } catch (e: Exception) {
                // The change stays in the local database
            }
        }
        // This succeeds even when there is no token or the server call fails, because the local
        // write already happened.
        Result.success(Unit)
    }

    // Log in and store the session
    suspend fun login(username: String, pass: String): Result<AuthResponse> = withContext(Dispatchers.IO) {
        try {
            // Only the username is trimmed; the password is sent as given.
            val response = api.login(LoginRequest(username.trim(), pass))
            if (response.isSuccessful && response.body() != null) {
                val authRes = response.body()!!
                // A missing token in the response leaves any previously stored token in place.
                authRes.token?.let { prefs.token = it }
                authRes.username?.let { prefs.username = it }
                authRes.role?.let { prefs.role = it }
                
                // Sync diseases right after login
                loadDiseases()
                Result.success(authRes)
            } else {
                // The server's error body becomes the message, with a fixed text used when there
                // is none.
                val errorStr = response.errorBody()?.string() ?: "نام کاربری یا رمز عبور اشتباه است"
                Result.failure(Exception(errorStr))
            }
        } catch (e: Exception) {
            Result.failure(Exception("خطا در اتصال به سرور: ${e.localizedMessage ?: "Network error"}"))
        }
    }

    // Register a new user and store the session
    suspend fun register(username: String, pass: String): Result<AuthResponse> = withContext(Dispatchers.IO) {
        try {
            val response = api.register(RegisterRequest(username.trim(), pass))
            if (response.isSuccessful && response.body() != null) {
                val authRes = response.body()!!
                authRes.token?.let { prefs.token = it }
                authRes.username?.let { prefs.username = it }
                authRes.role?.let { prefs.role = it }
                
                loadDiseases()
                Result.success(authRes)
            } else {
                val errorStr = response.errorBody()?.string() ?: "خطا در ثبت\u200cنام"
                Result.failure(Exception(errorStr))
            }
        } catch (e: Exception) {
            Result.failure(Exception("خطا در اتصال به سرور: ${e.localizedMessage ?: "Network error"}"))
        }
    }

    // Fetch the current user and store role and username
    suspend fun fetchCurrentUser(): Result<User> = withContext(Dispatchers.IO) {
        // Only a null token counts as logged out here.
        val token = prefs.token ?: return@withContext Result.failure(Exception("Not logged in"))
        try {
            val res = api.getMe("Bearer $token")
            if (res.isSuccessful && res.body() != null) {
                val user = res.body()!!
                prefs.role = user.role
                prefs.username = user.username
                Result.success(user)
            } else {
                Result.failure(Exception("جلسه کاربری نامعتبر است"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Change the account password
    suspend fun updatePassword(oldPass: String, newPass: String): Result<Unit> = withContext(Dispatchers.IO) {
        val token = prefs.token ?: return@withContext Result.failure(Exception("Not logged in"))
        try {
            val res = api.updatePassword("Bearer $token", UpdatePasswordRequest(oldPass, newPass))
            // Success does not need a response body.
            if (res.isSuccessful) {
                Result.success(Unit)
            } else {
                val err = res.errorBody()?.string() ?: "رمز عبور فعلی نادرست است"
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun logout() {
        // Only auth data is cleared here; the Room disease table is left as is.
        prefs.clearAuth()
    }
}
