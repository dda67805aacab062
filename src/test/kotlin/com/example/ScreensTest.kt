/*
 * Drives MainActivity's flashcard, quiz, compare and settings screens through Compose test tags.
 * It then checks the view model's state flows, the shared preferences and Room behind them.
 * Private helpers click a control by scrolling to it and firing its semantics click, read a node's
 * text, wait for a tag to show an expected text, and run view model calls on the UI thread before
 * waiting for idle. Each test reaches its screen by tapping a bottom tab after launch, reads the
 * view model once the activity is up, and switches the catalog server offline where it checks
 * connection state.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.example.data.local.PathodexDatabase
import com.example.stubs.CatalogServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The flashcard, quiz, compare and settings tabs driven through MainActivity and the stand-in. */
class ScreensTest : AppTestBase() {
    /** Scrolls to the control and runs its click action, so a snackbar over it cannot take the tap. */
    private fun click(tag: String) {
        // Waits for the node first, because performScrollTo fails on a node that is not yet
        // composed. The unmerged tree lets a tag on a child inside a merged control be found.
        waitForTag(tag)
        compose.onNodeWithTag(tag, useUnmergedTree = true).performScrollTo()
            .performSemanticsAction(SemanticsActions.OnClick)
        // Waiting for idle lets the recomposition from the click finish before the caller inspects
        // the screen.
        compose.waitForIdle()
    }

    /**
     * Joins every Text value of the node with the default separator, so a node with a single text
     * returns it unchanged.
     */
    private fun text(tag: String): String =
        compose.onNodeWithTag(tag, useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString { it.text }

    /**
     * Polls for up to ten seconds and checks existence first, because fetchSemanticsNode throws
     * when the tag is absent.
     */
    private fun waitForTagText(tag: String, expected: String) =
        compose.waitUntil(10_000) { exists(tag) && text(tag) == expected }

    /**
     * runOnIdle runs the block on the UI thread once Compose is idle, so view model changes happen
     * where state updates are expected. waitForIdle then lets the screen recompose.
     */
    private fun onMain(block: () -> Unit) {
        compose.runOnIdle(block)
        compose.waitForIdle()
    }

    @Test
    fun flashcardFlipsMovesBothWaysAndIsMarkedLearned() {
        launch()
        tap("tab_flashcards")
        val vm = viewModel()
        // The deck fills after the catalog loads. The counter shows the index plus one over the
        // deck size, for example 1 / 11.
        settle { vm.flashcardDeck.value.size == 11 }
        val n = 11
        waitForTagText("flashcard_counter", "1 / $n")
        assertTrue(exists("flashcard_front"))

        // Tapping the card swaps the front for the back.
        click("flashcard_card")
        waitForTag("flashcard_back")
        assertFalse(exists("flashcard_front"))

        click("flashcard_next_button")
        waitForTagText("flashcard_counter", "2 / $n")
        assertTrue("a new card opens on its front", exists("flashcard_front"))
        click("flashcard_prev_button")
        waitForTagText("flashcard_counter", "1 / $n")
        // Going back from the first card wraps to the last, 11 / 11, and next from there wraps to
        // 1 / 11.
        click("flashcard_prev_button")
        waitForTagText("flashcard_counter", "$n / $n")
        click("flashcard_next_button")
        waitForTagText("flashcard_counter", "1 / $n")

        // The card at the current index is kept so it can be compared with its stored row after it
        // is marked learned.
        val card = vm.flashcardDeck.value[vm.flashcardIndex.value]
        assertTrue(card.is_learned != true)
        click("flashcard_learned_button")
        // The learned flag must reach both the view model's list and the Room row.
        settle { vm.allDiseases.value.first { it.id == card.id }.is_learned == true }
        val stored = runBlocking { PathodexDatabase.getDatabase(app).diseaseDao().getDiseaseById(card.id) }
        assertTrue(stored!!.is_learned)

        click("flashcard_details_button")
        waitForTag("dossier_sheet")
        assertEquals(card.id, vm.selectedDossier.value?.id)
        click("dossier_close_button")
        compose.waitUntil(10_000) { !exists("dossier_sheet") }
        // Moving on before filtering shows that choosing a category resets the counter to 1 of the
        // three virus cards.
        click("flashcard_next_button")
        click("flashcard_category_virus")
        waitForTagText("flashcard_counter", "1 / 3")
        assertTrue(vm.flashcardDeck.value.all { it.category == "virus" })
    }

    @Test
    fun quizCountsRightAndWrongAnswersAndMovesOn() {
        launch()
        tap("tab_quiz")
        waitForTag("quiz_option_0")
        val vm = viewModel()

        // Picks the index of the correct option, or for a wrong answer the next index modulo four.
        // For example, a correct index of 3 gives 0, so a wrong pick is always a different one of
        // the four options.
        fun answer(right: Boolean) {
            val q = vm.currentQuizQuestion.value!!
            assertEquals(4, q.options.size)
            val correct = q.options.indexOf(q.correctAnswer)
            assertTrue(correct >= 0)
            click("quiz_option_${if (right) correct else (correct + 1) % 4}")
            waitForTag("quiz_next_button")
        }

        answer(right = true)
        // After one right answer, the score, total and streak labels each show 1.
        waitForTagText("quiz_score", "امتیاز: 1")
        assertEquals("کل پاسخ‌ها: 1", text("quiz_total"))
        assertEquals("پاسخ‌های پیاپی: 1", text("quiz_streak"))

        click("quiz_next_button")
        // The next button shows only while an answer is chosen, so its absence marks a new
        // question, whose selection is null.
        compose.waitUntil(10_000) { !exists("quiz_next_button") }
        assertNull(vm.quizSelectedAnswer.value)
        answer(right = true)
        waitForTagText("quiz_streak", "پاسخ‌های پیاپی: 2")

        click("quiz_next_button")
        compose.waitUntil(10_000) { !exists("quiz_next_button") }
        // After two right answers and one wrong one, the total is 3, the score stays 2, the streak
        // falls to 0 and the options become disabled.
        answer(right = false)
        waitForTagText("quiz_total", "کل پاسخ‌ها: 3")
        assertEquals("امتیاز: 2", text("quiz_score"))
        assertEquals("a wrong answer resets the streak", "پاسخ‌های پیاپی: 0", text("quiz_streak"))
        compose.onNodeWithTag("quiz_option_0", useUnmergedTree = true).assertIsNotEnabled()

        // The dossier button opens the disease of the current question.
        val target = vm.currentQuizQuestion.value!!.disease.id
        click("quiz_open_dossier_button")
        waitForTag("dossier_sheet")
        assertEquals(target, vm.selectedDossier.value?.id)
    }

    @Test
    fun compareHoldsThreeEvictsOldestPicksRemovesClearsAndOpensDossier() {
        launch()
        val vm = viewModel()
        // Three ids are added before the tab opens, so no empty slot shows.
        onMain { listOf(1, 2, 3).forEach { vm.toggleCompare(it) } }
        tap("tab_compare")
        listOf(1, 2, 3).forEach { waitForTag("compare_name_$it") }
        assertFalse(exists("compare_empty_slot_0"))

        // A fourth id drops the oldest, leaving 2, 3, 4 in the order they were added.
        onMain { vm.toggleCompare(4) }
        waitForTag("compare_name_4")
        assertEquals(listOf(2, 3, 4), vm.compareIds.value)
        assertFalse("the oldest leaves", exists("compare_name_1"))

        // Tapping a name opens that disease's dossier.
        click("compare_name_3")
        waitForTag("dossier_sheet")
        assertEquals(3, vm.selectedDossier.value?.id)
        click("dossier_close_button")
        compose.waitUntil(10_000) { !exists("dossier_sheet") }

        // Removing id 2 leaves ids 3 and 4, so the third slot, index 2, is empty.
        click("compare_remove_2")
        waitForTag("compare_empty_slot_2")
        assertEquals(listOf(3, 4), vm.compareIds.value)

        // Replace on slot 0, which now holds id 3, opens a picker. Typing id 5's name_fa narrows
        // the list, and picking 5 swaps it in for 3; the ids are compared as a set because the
        // order may change.
        click("compare_replace_0")
        waitForTag("compare_picker_search")
        compose.onNodeWithTag("compare_picker_search", useUnmergedTree = true)
            .performTextInput(vm.allDiseases.value.first { it.id == 5 }.name_fa)
        click("compare_picker_item_5")
        waitForTag("compare_name_5")
        assertEquals("the picked one takes the replaced one's place", setOf(4, 5), vm.compareIds.value.toSet())
        assertFalse(exists("compare_name_3"))

        // An empty slot opens the picker, where the already chosen id 4 carries the chosen-marker
        // text and id 9 does not. Picking 9 closes the picker and fills the third slot.
        click("compare_empty_slot_2")
        waitForTag("compare_picker")
        compose.onNodeWithTag("compare_picker_item_4").assertTextContains("انتخاب\u200cشده", substring = true)
        compose.onNodeWithTag("compare_picker_item_9").assert(!hasText("انتخاب\u200cشده", substring = true))
        click("compare_picker_item_9")
        compose.waitUntil(10_000) { !exists("compare_picker") }
        waitForTag("compare_name_9")
        assertEquals(setOf(4, 5, 9), vm.compareIds.value.toSet())

        // Clearing empties all three slots and disables the clear button.
        click("compare_clear_button")
        waitForTag("compare_empty_slot_0")
        assertTrue(vm.compareIds.value.isEmpty())
        listOf(0, 1, 2).forEach { assertTrue(exists("compare_empty_slot_$it")) }
        compose.onNodeWithTag("compare_clear_button", useUnmergedTree = true).assertIsNotEnabled()
    }

    @Test
    fun settingsAreKeptAfterRestart() {
        launch()
        waitForTagPrefix("pathogen_list_item_")
        tap("tab_settings")
        // Each choice is written to preferences at once: theme_mode, is_compact_list set to false
        // for the grid, and blur_images.
        click("theme_option_dark")
        click("layout_option_grid")
        click("settings_blur_switch")
        assertEquals("dark", prefs.getString("theme_mode", null))
        assertFalse(prefs.getBoolean("is_compact_list", true))
        assertTrue(prefs.getBoolean("blur_images", false))

        // After a restart the view model reads the same values back. The Explorer shows grid items
        // and no list items, and the settings controls show the stored choices.
        restart()
        val vm = viewModel()
        assertEquals("dark", vm.themeMode.value)
        assertFalse(vm.isCompactListMode.value)
        assertTrue(vm.blurImages.value)
        waitForTagPrefix("pathogen_grid_item_")
        assertTrue(vm.allDiseases.value.none { exists("pathogen_list_item_${it.id}") })
        tap("tab_settings")
        compose.onNodeWithTag("theme_option_dark", useUnmergedTree = true).assertIsSelected()
        compose.onNodeWithTag("layout_option_grid", useUnmergedTree = true).assertIsSelected()
        compose.onNodeWithTag("settings_blur_switch", useUnmergedTree = true).assertIsOn()
    }

    @Test
    fun syncInSettingsShowsServerState() {
        // The server is offline, so launch does not wait for the catalog. The status label and the
        // last-sync label show their offline and not-yet-synced texts.
        CatalogServer.offline = true
        launch(waitForCatalog = false)
        tap("tab_settings")
        waitForTagText("server_status_text", "عدم دسترسی به سرور")
        assertEquals("هنوز همگام‌سازی نشده", text("last_sync_text"))

        CatalogServer.offline = false
        // A successful sync shows the connected status and a last-sync time of two digits, a colon
        // and two digits.
        click("settings_sync_button")
        waitForTagText("server_status_text", "متصل به سرور")
        val synced = text("last_sync_text")
        assertTrue(synced, Regex("آخرین همگام‌سازی: \\d\\d:\\d\\d").matches(synced))
        val vm = viewModel()
        settle { vm.allDiseases.value.size == 11 }

        // A failed sync changes the status but keeps the earlier sync time and the 11 stored
        // diseases.
        CatalogServer.offline = true
        click("settings_sync_button")
        waitForTagText("server_status_text", "عدم دسترسی به سرور")
        assertEquals(synced, text("last_sync_text"))
        assertEquals("the stored catalog stays", 11, vm.allDiseases.value.size)
    }

    @Test
    fun portalOpensInBrowserAndAboutPageGoesBack() {
        launch()
        tap("tab_settings")
        // The portal card starts an ACTION_VIEW intent for the portal address, which Robolectric
        // records instead of opening a browser.
        click("portal_card")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent?.action)
        assertEquals("https://portal.example", intent?.dataString)

        // The about page replaces the settings screen, and its back button brings settings back.
        click("about_button")
        waitForTag("about_page")
        assertFalse(exists("settings_screen"))
        click("about_back_button")
        waitForTag("settings_screen")
        assertFalse(exists("about_page"))
    }
}
