/*
 * Checks the Explorer shell of the running app on a fixed 411 by 891 dp screen. It covers the list
 * and grid layouts, search and category chips, the random dossier button, per-card actions,
 * back-button handling and the top bar. showing waits for the shown-count text with 11 as the
 * total, and shownIds reads the ids in the view model's filtered list, so each filter step is
 * checked both on screen and in state. Speech is checked through Robolectric's TextToSpeech
 * shadow.
 */
package com.example

import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.example.data.local.PathodexDatabase
import com.example.stubs.CatalogServer
import com.example.ui.viewmodel.NavTab
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/** The app shell: Explorer list/grid, search, chips, random dossier, card actions, back, top bar. */
@Config(qualifiers = "w411dp-h891dp")
class ShellTest : AppTestBase() {
    /**
     * Waits for the count label holding n and the fixed total of 11.
     */
    private fun showing(n: Int) = waitForText("نمایش $n پاتوژن از 11")

    private fun shownIds() = viewModel().filteredDiseases.value.map { it.id }.toSet()

    @Test
    fun listOrGridChoiceIsKeptAfterRestart() {
        launch()
        // The list layout is the default; the toggle switches to the grid and stores
        // is_compact_list as false.
        assertTrue(exists("pathogen_list_item_11"))
        tap("density_toggle_button")
        waitForTag("pathogen_grid_item_11")
        assertFalse(exists("pathogen_list_item_11"))
        assertFalse(prefs.getBoolean("is_compact_list", true))

        // After a restart the grid choice is kept, and toggling again restores the list.
        restart()
        waitForTag("pathogen_grid_item_11")
        assertFalse(exists("pathogen_list_item_11"))
        tap("density_toggle_button")
        waitForTag("pathogen_list_item_11")
    }

    @Test
    fun searchMatchesNamesAgentFamilyAndDescription() {
        launch()
        val search = compose.onNodeWithTag("search_input")
        // Maps each query to the ids it must show. Padding and case are ignored, so the padded
        // upper-case CHOLERA finds 2, one query can match several rows such as 9 and 11, and the
        // last query matches nothing.
        val cases = mapOf(
            "  CHOLERA " to setOf(2),
            "سرخک" to setOf(5),
            "پلاسمودیوم" to setOf(9),
            "رابدوویریده" to setOf(6),
            "مونجی‌ویریست‌ها" to setOf(5, 6),
            "پشه" to setOf(9, 11),
            "zzz-nothing" to emptySet()
        )
        for ((query, ids) in cases) {
            search.performTextReplacement(query)
            showing(ids.size)
            // The query is the assertion message, so a failure names the search that went wrong.
            assertEquals(query, ids, shownIds())
        }
        // The last query matched nothing, so the empty-result text shows; clearing the field
        // brings back all 11.
        waitForText("موردی با این مشخصات یافت نشد")
        search.performTextReplacement("")
        showing(11)
    }

    @Test
    fun categoryChipNarrowsTheList() {
        launch()
        // Each chip shows its category count, and the four categories add up to the total: 3 + 3 +
        // 2 + 3 = 11.
        for (chip in listOf("همه (11)", "باکتری (3)", "ویروس (3)", "قارچ (2)", "انگل (3)")) waitForText(chip)
        // Text alone could also match a label that cannot be clicked, so the node must have a
        // click action too.
        compose.onNode(hasText("انگل (3)") and hasClickAction()).performClick()
        showing(3)
        assertEquals(setOf(9, 10, 11), shownIds())
        compose.onNode(hasText("همه (11)") and hasClickAction()).performClick()
        showing(11)
    }

    @Test
    fun randomPathogenOpensADossier() {
        launch()
        // The random dossier is whatever the view model selected, and its name must then show on
        // screen.
        tap("random_pathogen_fab")
        waitForTag("dossier_sheet")
        val opened = viewModel().selectedDossier.value
        assertNotNull(opened)
        waitForText(opened!!.name_fa)
    }

    @Test
    fun cardActionsAreStoredCountedAndSpoken() {
        launch()
        // Matches a button by its content description only inside the given list card, so
        // same-labelled buttons on other cards are excluded.
        fun listButton(id: Int, label: String) = compose.onNode(
            hasContentDescription(label) and hasClickAction() and hasAnyAncestor(hasTestTag("pathogen_list_item_$id"))
        )
        listButton(11, "علاقه‌مندی").performClick()
        listButton(11, "آموخته‌شده").performClick()
        // Favorite and learned are written to the stored row. One learned card out of 11 is about
        // 9.09 percent, shown as 9%.
        settle { stored(11).is_favorite && stored(11).is_learned }
        waitForText("پیشرفت یادگیری: 9%")
        // A second favorite tap clears the flag.
        listButton(11, "علاقه‌مندی").performClick()
        settle { !stored(11).is_favorite }

        tap("density_toggle_button")
        tap("grid_bookmark_button_11")
        settle { stored(11).is_bookmarked }
        // Compare ids keep tap order, 11 then 10, and the compare tab shows a badge of 2; tapping
        // 11 again removes it.
        tap("grid_compare_button_11")
        tap("grid_compare_button_10")
        assertEquals(listOf(11, 10), viewModel().compareIds.value)
        assertTrue(compose.onAllNodes(hasText("2") and hasAnyAncestor(hasTestTag("tab_compare")), true)
            .fetchSemanticsNodes().isNotEmpty())
        tap("grid_compare_button_11")
        assertEquals(listOf(10), viewModel().compareIds.value)

        // The shadow's init listener is told of success on the main thread before speaking, so the
        // spoken text can then be read back. Only card 10 still has a speak button afterwards.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        scenario.onActivity { tts.onInitListener.onInit(TextToSpeech.SUCCESS) }
        tap("grid_speak_button_10")
        assertEquals("Giardiasis", tts.lastSpokenText)
        assertFalse(exists("grid_speak_button_11"))
    }

    @Test
    fun backClosesOverlaysInOrderThenAsksToExit() {
        launch()
        tap("open_filter_sheet_button")
        waitForTag("filter_sheet")
        val vm = viewModel()
        // The dossier opens over the filter sheet, and an image tap opens the lightbox on top of
        // both.
        scenario.onActivity { vm.openDossierById(11) }
        tap("dossier_image_0")
        waitForTag("lightbox_dialog")

        // Each back press closes only the topmost overlay: first the lightbox, then the dossier,
        // then the filter sheet.
        pressBack()
        settle { !exists("lightbox_dialog") }
        assertTrue(exists("dossier_sheet") && exists("filter_sheet"))
        pressBack()
        settle { !exists("dossier_sheet") }
        assertTrue(exists("filter_sheet"))
        pressBack()
        settle { !exists("filter_sheet") }

        // On another tab, back returns to Explorer instead of leaving the app.
        tap("tab_quiz")
        waitForTag("quiz_screen")
        pressBack()
        waitForTag("explorer_screen")
        assertEquals(NavTab.EXPLORER, vm.currentTab.value)

        // On Explorer, back asks whether to exit. Dismissing the dialog or pressing back again
        // keeps the activity, and only the confirm button finishes it.
        pressBack()
        tap("dismiss_exit_button")
        settle { !exists("exit_confirmation_dialog") }
        scenario.onActivity { assertFalse(it.isFinishing) }
        pressBack()
        waitForTag("exit_confirmation_dialog")
        pressBack()
        settle { !exists("exit_confirmation_dialog") }
        pressBack()
        tap("confirm_exit_button")
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun topBarTogglesBlurAndThemeAndRefreshes() {
        launch()
        val vm = viewModel()
        // Each tap flips both the stored blur flag and the view model value.
        tap("blur_toggle_button")
        assertTrue(prefs.getBoolean("blur_images", false) && vm.blurImages.value)
        tap("blur_toggle_button")
        assertFalse(prefs.getBoolean("blur_images", true) || vm.blurImages.value)

        // The theme starts at system and cycles to dark, then light, then dark again, stored in
        // theme_mode.
        assertEquals("system", vm.themeMode.value)
        tap("theme_toggle_button")
        assertEquals("dark", prefs.getString("theme_mode", null))
        tap("theme_toggle_button")
        assertEquals("light", prefs.getString("theme_mode", null))
        tap("theme_toggle_button")
        assertEquals("dark", vm.themeMode.value)

        // A failed refresh shows the connection error, marks the server disconnected and keeps the
        // 11 stored rows on screen.
        CatalogServer.offline = true
        tap("refresh_button")
        waitForText("عدم امکان برقراری ارتباط با سرور")
        assertEquals(false, vm.isServerConnected.value)
        compose.waitForIdle()
        assertEquals(11, runBlocking { PathodexDatabase.getDatabase(app).diseaseDao().getAllDiseasesSync().size })
        showing(11)

        CatalogServer.offline = false
        // Loading must have ended before the next refresh tap. A success then shows its message
        // and marks the server connected.
        settle { !vm.isLoading.value }
        tap("refresh_button")
        waitForText("همگام‌سازی با موفقیت انجام شد")
        assertEquals(true, vm.isServerConnected.value)
    }
}
