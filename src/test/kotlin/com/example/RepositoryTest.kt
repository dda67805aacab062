/*
 * Exercises PathodexRepository against the catalog server reached through ApiClient.service. It
 * checks the Room rows read through the disease DAO and the account values kept in shared
 * preferences. Small helpers read a local row, fetch a remote row for a bearer token, register a
 * server account and post an interaction as a JSON body, so each test can change state on either
 * side and then compare the two. Sync checks rely on login or loadDiseases to merge server flags
 * and notes into the local table and to push local-only changes back.
 */
package com.example

import com.example.data.api.ApiClient
import com.example.data.local.PathodexDatabase
import com.example.data.model.Disease
import com.example.data.model.RegisterRequest
import com.example.data.repository.PathodexRepository
import com.example.stubs.CatalogServer
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The repository's sync merge, interactions and account calls against the catalog stand-in. */
class RepositoryTest : AppTestBase() {
    /**
     * Both are lazy, so app is first read when a test touches them rather than when the class is
     * built.
     */
    private val repo by lazy { PathodexRepository(app) }
    private val dao by lazy { PathodexDatabase.getDatabase(app).diseaseDao() }

    /**
     * The !! makes a test fail at once if the id has no local row.
     */
    private fun local(id: Int) = runBlocking { dao.getDiseaseById(id)!! }

    /**
     * Reads the whole list the server returns for this token and picks the row by id; first throws
     * if the id is absent.
     */
    private fun remote(token: String, id: Int): Disease =
        runBlocking { ApiClient.service.getDiseases("Bearer $token") }.first { it.id == id }

    /**
     * Every account made here uses the password pw; the !! fails the test if the response has no
     * body or no token.
     */
    private fun serverAccount(name: String): String =
        runBlocking { ApiClient.service.register(RegisterRequest(name, "pw")) }.body()!!.token!!

    private fun serverInteract(token: String, id: Int, action: String, value: Any) = runBlocking {
        // The body is a JSON object with the keys action and value, sent as application/json to
        // the interact call for that id.
        val body = JSONObject().put("action", action).put("value", value).toString()
        ApiClient.service.interact(id, "Bearer $token", body.toRequestBody("application/json".toMediaType()))
    }

    @Test
    fun syncMergesFlagsAndNotesAndPushesLocalOnlyChanges() {
        // The first load fills the local table with the 11 catalog rows before any account exists.
        assertEquals(11, runBlocking { repo.loadDiseases() }.getOrThrow().size)
        val token = serverAccount("merger")
        // These changes go straight to the server, so the device only learns of them through the
        // next sync.
        serverInteract(token, 2, "favorite", true)
        serverInteract(token, 6, "note", "remote")
        runBlocking {
            // Local-only changes made while logged out: a bookmark and a note through the
            // repository, a note for id 5 written directly to the row, and a different note for id
            // 5 kept in preferences.
            repo.interact(9, "bookmark", true)
            repo.interact(6, "note", "local")
            dao.updateNote(5, "room")
        }
        repo.prefs.saveLocalNote(5, "pref")
        // Before login the local bookmark has not reached the server.
        assertFalse(remote(token, 9).is_bookmarked!!)

        // The name is passed with surrounding spaces; the stored username below shows it is
        // trimmed.
        assertTrue(runBlocking { repo.login(" merger ", "pw") }.isSuccess)
        assertNotNull(prefs.getString("jwt_token", null))
        assertEquals("merger", prefs.getString("username", null))
        assertEquals("user", prefs.getString("user_role", null))
        // After login the server favorite arrives locally and the local bookmark survives. The two
        // notes for id 6 are joined, remote first, with a newline. For id 5 the preferences note
        // wins over the value written to the row.
        assertTrue(local(2).is_favorite)
        assertTrue(local(9).is_bookmarked)
        assertEquals("remote\nlocal", local(6).personal_note)
        assertEquals("pref", local(5).personal_note)
        // The push back to the server may finish after login returns, so the remote rows are
        // polled for up to ten seconds.
        compose.waitUntil(10_000) {
            remote(token, 9).is_bookmarked == true && remote(token, 6).personal_note == "remote\nlocal" &&
                remote(token, 5).personal_note == "pref"
        }
        // Only the favorite was set for id 2, so the merge must not turn on its bookmark.
        assertFalse(remote(token, 2).is_bookmarked!!)

        // A second sync appends no note again and keeps a flag cleared on another device or here.
        serverInteract(token, 2, "favorite", false)
        // The note must stay remote\nlocal and not grow to remote\nlocal\nlocal, while the
        // favorite cleared on the server is taken locally.
        runBlocking { repo.loadDiseases() }
        assertEquals("remote\nlocal", local(6).personal_note)
        assertFalse(local(2).is_favorite)
        // A bookmark cleared while logged out must survive the next login instead of being
        // replaced by the server's true value, and must then be pushed.
        repo.logout()
        runBlocking { repo.interact(9, "bookmark", false) }
        assertTrue(runBlocking { repo.login("merger", "pw") }.isSuccess)
        assertFalse(local(9).is_bookmarked)
        compose.waitUntil(10_000) { remote(token, 9).is_bookmarked == false }

        // While logged in, an interaction reaches the server without a sync, as the immediate
        // remote read shows.
        runBlocking { repo.interact(4, "learned", true) }
        assertTrue(local(4).is_learned)
        assertTrue(remote(token, 4).is_learned!!)
    }

    @Test
    fun emptyServerListDeletesNothingAndServerDownKeepsCatalog() {
        runBlocking { repo.loadDiseases() }
        // The server now answers with an empty list; the load still reports 11 rows and deletes
        // none from the table.
        CatalogServer.emptyCatalog = true
        assertEquals(11, runBlocking { repo.loadDiseases() }.getOrThrow().size)
        assertEquals(11, runBlocking { dao.getAllDiseasesSync() }.size)
        // With the server unreachable, the load returns a failure result instead of throwing, and
        // the stored rows stay.
        CatalogServer.offline = true
        assertTrue(runBlocking { repo.loadDiseases() }.isFailure)
        assertEquals(11, runBlocking { dao.getAllDiseasesSync() }.size)
    }

    @Test
    fun accountRegisterLoginPasswordChangeAndSignOut() {
        // Registration stores the token, the username and the role user in preferences.
        assertTrue(runBlocking { repo.register("nurse", "pw1") }.isSuccess)
        assertEquals("nurse", prefs.getString("username", null))
        assertEquals("user", prefs.getString("user_role", null))
        val firstToken = prefs.getString("jwt_token", null)
        assertNotNull(firstToken)
        // Registering a name the server already holds (admin logs in below) fails, and the
        // result's exception carries exactly this message text.
        assertEquals(
            "این نام کاربری قبلاً ثبت شده است",
            runBlocking { repo.register("admin", "x") }.exceptionOrNull()!!.message
        )
        // A wrong password fails with its own message text, and the failed login leaves the
        // earlier token in place.
        assertEquals(
            "نام کاربری یا رمز عبور اشتباه است",
            runBlocking { repo.login("nurse", "wrong") }.exceptionOrNull()!!.message
        )
        assertEquals(firstToken, prefs.getString("jwt_token", null))

        // After the change, only the new password is accepted.
        assertTrue(runBlocking { repo.updatePassword("pw1", "pw2") }.isSuccess)
        assertTrue(runBlocking { repo.login("nurse", "pw1") }.isFailure)
        assertTrue(runBlocking { repo.login("nurse", "pw2") }.isSuccess)
        // Logging in as another account replaces the stored role, here with owner.
        assertTrue(runBlocking { repo.login("admin", "admin1234") }.isSuccess)
        assertEquals("owner", prefs.getString("user_role", null))

        runBlocking { repo.interact(1, "note", "keep") }
        repo.prefs.themeMode = "dark"
        // Logout clears only the three account keys. The note in preferences, the note in the row
        // and the theme setting all stay.
        repo.logout()
        assertNull(prefs.getString("jwt_token", null))
        assertNull(prefs.getString("username", null))
        assertNull(prefs.getString("user_role", null))
        assertEquals("keep", repo.prefs.getLocalNote(1))
        assertEquals("keep", local(1).personal_note)
        assertEquals("dark", repo.prefs.themeMode)
    }
}
