package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The launcher: starts the app as a first launch against the catalog stand-in, answers the
 * content warning, waits for the catalog, prints the screen's texts and writes
 * target/pathodex-start.png. It is also the test of the start job.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class LaunchTest : AppTestBase() {
    @Test
    fun startShowsCatalogTabsAndFirstLaunchWarning() {
        launch(acceptWarning = false, waitForCatalog = false)
        waitForTag("nsfw_dialog")
        tap("nsfw_accept_no_blur_button")
        waitForTagPrefix("pathogen_")
        waitForText("ژیاردیازیس")

        for (tab in listOf("tab_explorer", "tab_flashcards", "tab_quiz", "tab_compare", "tab_settings")) {
            assertTrue(tab, exists(tab))
        }
        assertTrue(exists("explorer_screen"))
        assertTrue(exists("refresh_button"))

        val texts = screenTexts()
        println("--- Pathodex on screen ---")
        texts.forEach { println(it) }
        val shot = File("target/pathodex-start.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("--- screenshot: ${shot.absolutePath} ---")

        tap("tab_quiz")
        waitForTag("quiz_screen")
        assertEquals(false, exists("explorer_screen"))
    }
}
