/*
 * Drives the overlays through their test tags and checks each result in up to three places: the
 * view model's state, the local Room row or shared preferences, and the server's own copy, read
 * back with the saved token. The helpers mark diseases or sign in by calling the view model on the
 * activity's thread. They then call settle, which runs the main looper until the background writes
 * have finished. Each test starts from the fresh database, preferences and server state that the
 * base class sets up.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.example.data.api.ApiClient
import com.example.data.model.Disease
import com.example.data.model.LoginRequest
import com.example.ui.viewmodel.InteractionFilter
import com.example.ui.viewmodel.SortOrder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The overlays: filter sheet, dossier, lightbox, content warning, sign-in and profile dialogs. */
@Config(qualifiers = "w411dp-h891dp")
class OverlaysTest : AppTestBase() {
    /**
     * Reads the server's copy of one disease and sends the stored token, so the per-user flags and
     * note come back. first throws if no disease has the id.
     */
    private fun onServer(id: Int): Disease = runBlocking {
        ApiClient.service.getDiseases("Bearer ${prefs.getString("jwt_token", null)}").first { it.id == id }
    }

    /**
     * Joins every text part of the tagged node. The node is looked up in the unmerged tree so that
     * its own tag is found.
     */
    private fun textOf(tag: String) = compose.onNodeWithTag(tag, useUnmergedTree = true)
        .fetchSemanticsNode().config[SemanticsProperties.Text].joinToString { it.text }

    /**
     * performTextReplacement clears the field first, so typing a new password replaces the wrong
     * one instead of adding to it.
     */
    private fun type(tag: String, text: String) {
        compose.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)
    }

    /**
     * Scrolls the node into view before tapping, for buttons that sit lower in a scrolling dialog.
     * waitForTag first makes sure the node exists.
     */
    private fun press(tag: String) {
        waitForTag(tag)
        compose.onNodeWithTag(tag, useUnmergedTree = true).performScrollTo()
        tap(tag)
    }

    /** Marks favourites, a bookmark and a learned disease through the view model, as a card would. */
    private fun mark(favorites: List<Int>, bookmark: Int, learned: Int) {
        // d reads the current list each time it is called, so each toggle works on the latest copy
        // of the disease.
        val vm = viewModel()
        fun d(id: Int) = vm.allDiseases.value.first { it.id == id }
        scenario.onActivity {
            favorites.forEach { id -> vm.toggleFavorite(d(id)) }
            vm.toggleBookmark(d(bookmark))
            vm.toggleLearned(d(learned))
        }
        // Waits until the favourite count matches and exactly two diseases are bookmarked or
        // learned. This only works when bookmark and learned are different ids, as both callers
        // pass 5 and 9.
        settle {
            vm.allDiseases.value.count { it.is_favorite == true } == favorites.size &&
                vm.allDiseases.value.count { it.is_bookmarked == true || it.is_learned == true } == 2
        }
    }

    /**
     * Signs in as the seeded owner account directly through the view model with empty callbacks,
     * then waits until a user is set and loading has finished.
     */
    private fun signInAsOwner() {
        val vm = viewModel()
        scenario.onActivity { vm.login("admin", "admin1234", {}, {}) }
        settle { vm.currentUser.value != null && !vm.isLoading.value }
    }

    @Test
    fun filterSheetSortsFiltersHidesLearnedAndResets() {
        launch()
        mark(favorites = listOf(2), bookmark = 5, learned = 9)
        val vm = viewModel()
        fun shown() = vm.filteredDiseases.value.map { it.id }
        tap("open_filter_sheet_button")
        waitForTag("filter_sheet")

        tap("sort_chip_name_asc")
        // Each list holds ids in the order shown for the seeded catalog. Sorting by date, newest
        // first, gives 11 down to 1.
        assertEquals(listOf(8, 4, 11, 5, 1, 9, 6, 2, 10, 7, 3), shown())
        tap("sort_chip_agent_asc")
        assertEquals(listOf(8, 6, 11, 1, 5, 2, 4, 9, 10, 7, 3), shown())
        tap("sort_chip_date_desc")
        assertEquals((11 downTo 1).toList(), shown())

        tap("interaction_chip_favorites")
        assertEquals(listOf(2), shown())
        // The counter reads 1 shown out of 11, which shows the filter narrows what is displayed
        // while the total stays the same.
        waitForText("نمایش 1 پاتوژن از 11")
        tap("interaction_chip_bookmarks")
        assertEquals(listOf(5), shown())
        tap("interaction_chip_learned")
        assertEquals(listOf(9), shown())
        // The interaction filter goes back to all before hide-learned is switched on, so only
        // disease 9 drops out.
        tap("interaction_chip_all")
        tap("hide_learned_switch")
        assertEquals((11 downTo 1).filter { it != 9 }, shown())

        // The sort and the filter are moved away from their defaults so that the reset has
        // something to undo.
        tap("sort_chip_agent_asc")
        tap("interaction_chip_bookmarks")
        press("reset_filters_button")
        assertEquals(SortOrder.DATE_DESC, vm.selectedSort.value)
        assertEquals(InteractionFilter.ALL, vm.interactionFilter.value)
        assertFalse(vm.hideLearned.value)
        assertEquals((11 downTo 1).toList(), shown())

        press("confirm_filters_button")
        settle { !exists("filter_sheet") }
        assertFalse(vm.filterSheetVisible.value)
    }

    @Test
    fun dossierTogglesAndNoteAreKeptLocallyAndOnTheServer() {
        launch()
        signInAsOwner()
        tap("pathogen_list_item_11")
        waitForTag("dossier_sheet")
        // Favourite, bookmark and learned are written both to Room and to the server. Compare only
        // changes the view model's compareIds.
        for (toggle in listOf("favorite", "bookmark", "learned", "compare")) tap("dossier_${toggle}_button")
        settle { stored(11).run { is_favorite && is_bookmarked && is_learned } }
        assertEquals(listOf(11), viewModel().compareIds.value)
        settle { onServer(11).run { is_favorite == true && is_bookmarked == true && is_learned == true } }

        tap("dossier_favorite_button")
        // A second tap must clear the favourite flag both locally and on the server.
        settle { !stored(11).is_favorite && onServer(11).is_favorite == false }
        tap("dossier_compare_button")
        assertEquals(emptyList<Int>(), viewModel().compareIds.value)

        compose.onNodeWithTag("dossier_note_input").performScrollTo().performTextInput("یادداشت آزمون")
        // The note is not saved right away: the preference is still empty just after typing. It is
        // written only after the main looper has advanced 500 ms, and is then sent to the server.
        assertEquals("", prefs.getString("note_11", ""))
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        settle { prefs.getString("note_11", "") == "یادداشت آزمون" }
        settle { onServer(11).personal_note == "یادداشت آزمون" }
        assertEquals("یادداشت آزمون", stored(11).personal_note)
    }

    @Test
    fun dossierImageOpensFullScreenAndCloses() {
        launch()
        tap("pathogen_list_item_11")
        tap("dossier_image_0")
        waitForTag("lightbox_dialog")
        val dossier = viewModel().selectedDossier.value!!
        // The lightbox shows the resolvedUrl of the dossier's first image.
        assertEquals(dossier.images!!.first().resolvedUrl, viewModel().lightboxUrl.value)
        tap("lightbox_close_button")
        settle { !exists("lightbox_dialog") }
        assertNull(viewModel().lightboxUrl.value)
        assertTrue(exists("dossier_sheet"))

        // Opening a related disease replaces the dossier in place. The test then expects disease
        // 10's dossier to show no image.
        press("dossier_related_10")
        settle { viewModel().selectedDossier.value?.id == 10 }
        waitForText("ژیاردیازیس")
        assertFalse(exists("dossier_image_0"))
    }

    @Test
    fun contentWarningIsAnsweredOnceAndItsBlurChoiceKept() {
        launch(acceptWarning = false, waitForCatalog = false)
        waitForTag("nsfw_dialog")
        // Pressing back must not dismiss the warning; the dialog is still shown afterwards.
        pressBack()
        compose.waitForIdle()
        assertTrue(exists("nsfw_dialog"))
        tap("nsfw_accept_blur_button")
        settle { !exists("nsfw_dialog") }
        assertTrue(prefs.getBoolean("nsfw_accepted", false) && prefs.getBoolean("blur_images", false))

        // After a restart the warning is not asked again, and the blur choice is read back from
        // preferences.
        restart()
        assertFalse(exists("nsfw_dialog"))
        assertTrue(viewModel().blurImages.value)
    }

    @Test
    fun registerRestoreSignOutAndWrongPassword() {
        launch()
        tap("login_button")
        // auth_mode_switch changes the dialog from sign-in to registration before the new account
        // details are typed.
        tap("auth_mode_switch")
        type("auth_username_input", "nika")
        type("auth_password_input", "secret1")
        press("auth_submit_button")
        waitForTag("user_profile_button")
        assertFalse(exists("auth_dialog"))
        assertEquals("nika", prefs.getString("username", null))

        // After the restart the profile button is still there, so the session is restored from
        // what was stored.
        restart()
        tap("user_profile_button")
        waitForTag("profile_dialog")
        assertEquals("nika", textOf("profile_username"))
        assertEquals("کاربر", textOf("profile_role"))
        press("profile_logout_button")
        waitForTag("login_button")
        assertNull(prefs.getString("jwt_token", null))
        assertNull(viewModel().currentUser.value)

        // A wrong password keeps the dialog open and shows an error. Typing the right password
        // over it then signs in.
        tap("login_button")
        type("auth_username_input", "nika")
        type("auth_password_input", "wrong")
        press("auth_submit_button")
        waitForTag("auth_error_text")
        assertEquals("نام کاربری یا رمز عبور اشتباه است", textOf("auth_error_text"))
        type("auth_password_input", "secret1")
        press("auth_submit_button")
        waitForTag("user_profile_button")
        assertFalse(exists("auth_dialog"))
    }

    @Test
    fun profileShowsCountsAndChangesThePassword() {
        launch()
        signInAsOwner()
        mark(favorites = listOf(2, 4), bookmark = 5, learned = 9)
        tap("user_profile_button")
        waitForTag("profile_dialog")
        assertEquals("مالک", textOf("profile_role"))
        // The counts follow the mark call: one learned, one bookmarked and two favourites.
        assertEquals(listOf("1", "1", "2"), listOf("learned", "bookmarked", "favorites").map { textOf("profile_${it}_count") })

        type("profile_old_password_input", "nope")
        type("profile_new_password_input", "admin5678")
        press("profile_change_password_button")
        waitForTag("profile_message_text")
        assertEquals("رمز عبور فعلی نادرست است", textOf("profile_message_text"))
        type("profile_old_password_input", "admin1234")
        press("profile_change_password_button")
        settle {
            exists("profile_message_text") && textOf("profile_message_text") == "رمز عبور با موفقیت تغییر کرد"
        }
        // Asks the server directly: after the change only the new password is accepted.
        runBlocking {
            assertTrue(ApiClient.service.login(LoginRequest("admin", "admin5678")).isSuccessful)
            assertFalse(ApiClient.service.login(LoginRequest("admin", "admin1234")).isSuccessful)
        }
    }
}
