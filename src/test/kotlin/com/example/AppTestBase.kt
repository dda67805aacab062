package com.example

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.local.PathodexDatabase
import com.example.stubs.CatalogServer
import com.example.ui.viewmodel.PathodexViewModel
import org.junit.After
import org.junit.Before
import org.junit.Rule
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the real MainActivity against the catalog stand-in, which each test finds in its seeded
 * state, with a new database and new preferences.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTestBase {
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var scenario: ActivityScenario<MainActivity>

    val app: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = app.getSharedPreferences("pathodex_prefs", Context.MODE_PRIVATE)

    @Before
    fun startServer() {
        System.setProperty("pathodex.api.url", CatalogServer.start())
        CatalogServer.reset()
        resetDatabase()
        // The view-model factory keeps the first test's Application, and with it that test's
        // preferences and database folder.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
    }

    @After
    fun closeApp() {
        if (::scenario.isInitialized) scenario.close()
        resetDatabase()
    }

    /** Starts the app; unless asked otherwise the content warning counts as answered. */
    fun launch(acceptWarning: Boolean = true, waitForCatalog: Boolean = true) {
        if (acceptWarning) prefs.edit().putBoolean("nsfw_accepted", true).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        if (waitForCatalog) waitForTagPrefix("pathogen_")
    }

    /** Closes the app and starts it again: a new view model over the same storage. */
    fun restart() {
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitForTagPrefix("pathogen_")
    }

    fun viewModel(): PathodexViewModel {
        lateinit var vm: PathodexViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[PathodexViewModel::class.java] }
        return vm
    }

    fun tap(tag: String) {
        waitForTag(tag)
        compose.onNodeWithTag(tag, useUnmergedTree = true).performClick()
        compose.waitForIdle()
    }

    fun exists(tag: String) =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.TestTag, tag), true)
            .fetchSemanticsNodes().isNotEmpty()

    fun waitForTag(tag: String) = compose.waitUntil(10_000) { exists(tag) }

    fun waitForTagPrefix(prefix: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(
            SemanticsMatcher("tag starts with $prefix") {
                it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true
            }
        ).fetchSemanticsNodes().isNotEmpty()
    }

    /** Every text on the screen, dialogs included. */
    fun screenTexts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    fun waitForText(text: String) = compose.waitUntil(10_000) { screenTexts().any { text in it } }

    /** Waits for [condition], letting the main looper run what background work posts back to it. */
    fun settle(condition: () -> Boolean) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        condition()
    }

    /** The disease's row as Room holds it. */
    fun stored(id: Int) = runBlocking { PathodexDatabase.getDatabase(app).diseaseDao().getDiseaseById(id)!! }

    private fun resetDatabase() {
        val field = PathodexDatabase::class.java.getDeclaredField("INSTANCE")
        field.isAccessible = true
        (field.get(null) as PathodexDatabase?)?.close()
        field.set(null, null)
    }
}
