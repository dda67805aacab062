/*
 * Calls the view model's quiz, compare, flashcard, note and warning methods directly in the
 * launched app. It then reads the view model's state flows, the preferences, Room and the server
 * to check each rule. Calls go through compose.runOnIdle so they run on the UI thread while the
 * screen is idle. The emptyCatalog flag lets a test start from a single local row, and the note
 * test advances the Robolectric main looper by hand to time a delayed save.
 */
package com.example

import android.content.SharedPreferences
import android.os.Looper
import com.example.data.api.ApiClient
import com.example.data.local.DiseaseEntity
import com.example.data.local.PathodexDatabase
import com.example.data.model.RegisterRequest
import com.example.stubs.CatalogServer
import com.example.ui.viewmodel.NavTab
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The view model's quiz, compare, flashcard, note and content-warning rules in the running app. */
class ViewModelTest : AppTestBase() {
    @Test
    fun quizNeedsTwoDiseasesOffersFourOptionsAndCountsFirstAnswerOnly() {
        // The server returns an empty list, so the only disease is the row inserted directly, id
        // 11. With one disease, no quiz question is built.
        CatalogServer.emptyCatalog = true
        runBlocking {
            PathodexDatabase.getDatabase(app).diseaseDao().insert(
                DiseaseEntity(
                    11, "parasite", "سالک", null, "لیشمانیا", null, "شرح", null, null, null, null,
                    null, null, null, false, false, false, ""
                )
            )
        }
        launch()
        val vm = viewModel()
        compose.runOnIdle { vm.setTab(NavTab.QUIZ) }
        compose.waitForIdle()
        // One disease is below the two needed, so the question stays null even on the quiz tab.
        assertEquals(1, vm.allDiseases.value.size)
        assertNull(vm.currentQuizQuestion.value)

        // Once the full catalog syncs, thirty fresh questions are each checked for four distinct
        // options that include the answer.
        CatalogServer.emptyCatalog = false
        compose.runOnIdle { vm.manualSync() }
        settle { vm.allDiseases.value.size == 11 }
        repeat(30) {
            compose.runOnIdle { vm.generateNextQuizQuestion() }
            val q = vm.currentQuizQuestion.value!!
            assertEquals(q.options.toString(), 4, q.options.toSet().size)
            assertTrue(q.correctAnswer in q.options)
        }
        val q = vm.currentQuizQuestion.value!!
        // Only the first answer counts. The right one sets score, total and streak to 1, and the
        // later wrong one neither changes them nor replaces the selection.
        compose.runOnIdle {
            vm.submitQuizAnswer(q.correctAnswer)
            vm.submitQuizAnswer(q.options.first { it != q.correctAnswer })
        }
        assertEquals(listOf(1, 1, 1), listOf(vm.quizScore.value, vm.quizTotal.value, vm.quizStreak.value))
        assertEquals(q.correctAnswer, vm.quizSelectedAnswer.value)

        // A new question clears the selection. A wrong answer then raises the total to 2, keeps
        // the score at 1 and resets the streak to 0.
        compose.runOnIdle { vm.generateNextQuizQuestion() }
        val next = vm.currentQuizQuestion.value!!
        assertNull(vm.quizSelectedAnswer.value)
        compose.runOnIdle { vm.submitQuizAnswer(next.options.first { it != next.correctAnswer }) }
        assertEquals(listOf(1, 2, 0), listOf(vm.quizScore.value, vm.quizTotal.value, vm.quizStreak.value))
    }

    @Test
    fun compareHoldsThreeOldestLeavesSecondToggleRemoves() {
        launch()
        val vm = viewModel()
        // Adding 1 to 4 drops the oldest, 1. Toggling an id already present removes it and keeps
        // the others in order.
        compose.runOnIdle { listOf(1, 2, 3, 4).forEach(vm::toggleCompare) }
        assertEquals(listOf(2, 3, 4), vm.compareIds.value)
        compose.runOnIdle { vm.toggleCompare(3) }
        assertEquals(listOf(2, 4), vm.compareIds.value)
    }

    @Test
    fun flashcardsWrapRestartOnCategoryAndShuffleKeepsCards() {
        launch()
        val vm = viewModel()
        compose.runOnIdle { vm.setTab(NavTab.FLASHCARDS) }
        settle { vm.flashcardDeck.value.size == 11 }
        val deck = vm.flashcardDeck.value.map { it.id }
        // Back from index 0 wraps to the last index, 10 for 11 cards, and next from there wraps to
        // 0.
        compose.runOnIdle { vm.prevFlashcard() }
        assertEquals(10, vm.flashcardIndex.value)
        compose.runOnIdle { vm.nextFlashcard() }
        assertEquals(0, vm.flashcardIndex.value)

        // Changing the category rebuilds the deck with 3 virus cards and resets the index to 0.
        // Switching back to all resets it again, even from index 2.
        compose.runOnIdle { vm.setStudyCategory("virus") }
        settle { vm.flashcardDeck.value.all { it.category == "virus" } }
        assertEquals(0, vm.flashcardIndex.value)
        assertEquals(3, vm.flashcardDeck.value.size)
        compose.runOnIdle { vm.nextFlashcard(); vm.nextFlashcard() }
        assertEquals(2, vm.flashcardIndex.value)
        compose.runOnIdle { vm.setStudyCategory("all") }
        assertEquals(0, vm.flashcardIndex.value)

        settle { vm.flashcardDeck.value.size == 11 }
        // Shuffle resets the index to 0 and keeps the same ids in a new order; the test waits
        // until the order differs.
        compose.runOnIdle { vm.nextFlashcard(); vm.shuffleFlashcards() }
        settle { vm.flashcardDeck.value.map { it.id } != deck }
        assertEquals(0, vm.flashcardIndex.value)
        assertEquals(deck.sorted(), vm.flashcardDeck.value.map { it.id }.sorted())
    }

    @Test
    fun noteTypedInBurstsIsSavedOnceAfterThePause() {
        // A server token put in preferences before launch makes the app start logged in.
        val token = runBlocking { ApiClient.service.register(RegisterRequest("writer", "pw")) }.body()!!.token!!
        prefs.edit().putString("jwt_token", token).commit()
        launch()
        val vm = viewModel()
        fun serverNote() = runBlocking { ApiClient.service.getDiseases("Bearer $token") }.first { it.id == 2 }.personal_note
        val saved = mutableListOf<String?>()
        // Records each value written to note_2, to count how often the note is saved locally.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
            if (key == "note_2") saved += p.getString(key, null)
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        val looper = shadowOf(Looper.getMainLooper())
        // With the main looper paused, three edits are made 300 ms apart and nothing reaches
        // preferences or the server. Another 200 ms, 500 ms after the last edit, then stores abc
        // once in preferences, Room and the server.
        for (text in listOf("a", "ab", "abc")) {
            compose.runOnIdle { vm.updatePersonalNote(2, text) }
            looper.idleFor(Duration.ofMillis(300))
        }
        compose.waitForIdle()
        assertEquals(emptyList<String>(), saved)
        assertEquals("", serverNote())
        looper.idleFor(Duration.ofMillis(200))
        settle { serverNote() == "abc" && saved.isNotEmpty() }
        assertEquals(listOf("abc"), saved)
        assertEquals("abc", runBlocking { PathodexDatabase.getDatabase(app).diseaseDao().getDiseaseById(2)!! }.personal_note)
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    @Test
    fun acceptingTheWarningIsStored() {
        // Launches with the warning not yet accepted. Accepting with blur closes the dialog,
        // stores both flags and turns on blur in the view model.
        launch(acceptWarning = false, waitForCatalog = false)
        val vm = viewModel()
        compose.runOnIdle { vm.acceptNsfw(enableBlur = true) }
        assertFalse(vm.showNsfwDialog.value)
        assertTrue(prefs.getBoolean("nsfw_accepted", false))
        assertTrue(prefs.getBoolean("blur_images", false))
        assertTrue(vm.blurImages.value)
    }
}
