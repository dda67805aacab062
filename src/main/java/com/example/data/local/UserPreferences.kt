/*
 * Keeps the signed-in session, display settings, per-item notes and unsynced flags in one private
 * SharedPreferences file. Each property reads its key on every get and writes it on every set.
 * Writes go through apply(), so the in-memory value changes at once and the disk write happens
 * later. clearAuth drops only the token, username and role, so settings, notes and pending flags
 * survive it.
 */
package com.example.data.local

import android.content.Context
import android.content.SharedPreferences

class UserPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("pathodex_prefs", Context.MODE_PRIVATE)

    /**
     * Assigning null passes a null string to putString, which SharedPreferences treats as removing
     * the key, so the getter returns null again.
     */
    var token: String?
        get() = prefs.getString("jwt_token", null)
        set(value) = prefs.edit().putString("jwt_token", value).apply()

    var username: String?
        get() = prefs.getString("username", null)
        set(value) = prefs.edit().putString("username", value).apply()

    var role: String?
        get() = prefs.getString("user_role", null)
        set(value) = prefs.edit().putString("user_role", value).apply()

    var nsfwAccepted: Boolean
        get() = prefs.getBoolean("nsfw_accepted", false)
        set(value) = prefs.edit().putBoolean("nsfw_accepted", value).apply()

    var blurImages: Boolean
        get() = prefs.getBoolean("blur_images", false)
        set(value) = prefs.edit().putBoolean("blur_images", value).apply()

    var isCompactListMode: Boolean
        get() = prefs.getBoolean("is_compact_list", true)
        set(value) = prefs.edit().putBoolean("is_compact_list", value).apply()

    /**
     * getString is typed nullable, so the ?: gives the non-null String this property promises,
     * falling back to "system".
     */
    var themeMode: String
        get() = prefs.getString("theme_mode", "system") ?: "system"
        set(value) = prefs.edit().putString("theme_mode", value).apply()

    var monographFontSize: Float
        get() = prefs.getFloat("monograph_font_size", 14.5f)
        set(value) = prefs.edit().putFloat("monograph_font_size", value).apply()

    /**
     * Returns an empty string, not null, when nothing is saved; for example, id 12 reads key
     * "note_12".
     */
    fun getLocalNote(diseaseId: Int): String {
        return prefs.getString("note_$diseaseId", "") ?: ""
    }

    /**
     * Saving an empty note keeps the key with an empty value rather than removing it.
     */
    fun saveLocalNote(diseaseId: Int, note: String) {
        prefs.edit().putString("note_$diseaseId", note).apply()
    }

    /**
     * A flag changed here that the server has not taken yet, one key per action and id; for
     * example, favorite on id 7 uses "pending_favorite_7". Null when there is none.
     */
    fun getPendingFlag(diseaseId: Int, action: String): Boolean? {
        // The contains check tells "no pending change" (null) apart from a pending false, which
        // getBoolean alone cannot, since it returns the default false in both cases.
        val key = "pending_${action}_$diseaseId"
        return if (prefs.contains(key)) prefs.getBoolean(key, false) else null
    }

    /** A null value removes the pending flag. */
    fun savePendingFlag(diseaseId: Int, action: String, value: Boolean?) {
        val key = "pending_${action}_$diseaseId"
        if (value == null) prefs.edit().remove(key).apply() else prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * All three removals go through one editor, so they land together in memory.
     */
    fun clearAuth() {
        prefs.edit()
            .remove("jwt_token")
            .remove("username")
            .remove("user_role")
            .apply()
    }
}
