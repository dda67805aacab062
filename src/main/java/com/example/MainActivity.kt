/*
 * Hosts the Compose UI in one activity: it takes the activity-scoped view model, feeds its theme
 * mode into the app theme, and lays out all content right to left.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.example.ui.theme.PathodexTheme
import com.example.ui.viewmodel.PathodexViewModel

class MainActivity : ComponentActivity() {
    private val viewModel: PathodexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Collecting the state flow makes the theme recompose whenever the view model emits a
            // new mode.
            val themeMode by viewModel.themeMode.collectAsState()
            PathodexTheme(themeMode = themeMode) {
                // Forces right-to-left layout on every screen, whatever the device locale.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    PathodexApp(viewModel = viewModel)
                }
            }
        }
    }
}
