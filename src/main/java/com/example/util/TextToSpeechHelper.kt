package com.example.util

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Wraps Android's TextToSpeech for the English names the app reads aloud. Text asked for before
 * the engine is ready is dropped, and a device without an engine simply stays silent.
 */
class TextToSpeechHelper(context: Context) {
    private var ready = false

    private val engine: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        if (status == TextToSpeech.SUCCESS) {
            engine.language = Locale.US
            ready = true
        }
    }

    fun speak(text: String) {
        if (ready && text.isNotBlank()) {
            // QUEUE_FLUSH cuts off a name still being spoken, so taps never pile up.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "pathodex_tts")
        }
    }

    fun shutdown() {
        engine.stop()
        engine.shutdown()
    }
}
