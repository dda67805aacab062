/*
 * Hosts the Compose UI in one activity: it takes the activity-scoped view model, feeds its theme
 * mode into the app theme, and lays out all content right to left.
 */
package com.example

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.components.AuthDialog
import com.example.ui.components.ConfirmLabel
import com.example.ui.components.DismissLabel
import com.example.ui.components.DossierSheet
import com.example.ui.components.FilterBottomSheet
import com.example.ui.components.LightboxDialog
import com.example.ui.components.NsfwFirstLaunchDialog
import com.example.ui.components.PathodexBottomBar
import com.example.ui.components.PathodexTopBar
import com.example.ui.components.ProfileDialog
import com.example.ui.screens.CompareScreen
import com.example.ui.screens.ExplorerScreen
import com.example.ui.screens.FlashcardScreen
import com.example.ui.screens.QuizScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.PathodexTheme
import com.example.ui.viewmodel.InteractionFilter
import com.example.ui.viewmodel.NavTab
import com.example.ui.viewmodel.PathodexViewModel
import com.example.ui.viewmodel.SortOrder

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

@Composable
fun PathodexApp(viewModel: PathodexViewModel) {
    // Each collectAsState reads a separate flow, and a change in any of them recomposes this
    // function.
    val currentTab by viewModel.currentTab.collectAsState()
    val allDiseases by viewModel.allDiseases.collectAsState()
    val filteredDiseases by viewModel.filteredDiseases.collectAsState()

    val searchQuery by viewModel.searchQuery.collectAsState()
    val selectedCategory by viewModel.selectedCategory.collectAsState()
    val selectedSort by viewModel.selectedSort.collectAsState()
    val interactionFilter by viewModel.interactionFilter.collectAsState()
    val hideLearned by viewModel.hideLearned.collectAsState()
    val blurImages by viewModel.blurImages.collectAsState()
    val showNsfwDialog by viewModel.showNsfwDialog.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val statusMessage by viewModel.statusMessage.collectAsState()
    val isCompactListMode by viewModel.isCompactListMode.collectAsState()
    val themeMode by viewModel.themeMode.collectAsState()

    val filterSheetVisible by viewModel.filterSheetVisible.collectAsState()
    val selectedDossier by viewModel.selectedDossier.collectAsState()
    val lightboxUrl by viewModel.lightboxUrl.collectAsState()
    val authDialogVisible by viewModel.authDialogVisible.collectAsState()
    val profileDialogVisible by viewModel.profileDialogVisible.collectAsState()

    // Auth
    val currentUser by viewModel.currentUser.collectAsState()

    // Learn
    val flashcardDeck by viewModel.flashcardDeck.collectAsState()
    val flashcardIndex by viewModel.flashcardIndex.collectAsState()
    val flashcardFlipped by viewModel.flashcardFlipped.collectAsState()
    val studyCategory by viewModel.studyCategory.collectAsState()

    // Compare
    val compareIds by viewModel.compareIds.collectAsState()

    // Quiz
    val currentQuizQuestion by viewModel.currentQuizQuestion.collectAsState()
    val quizSelectedAnswer by viewModel.quizSelectedAnswer.collectAsState()
    val quizScore by viewModel.quizScore.collectAsState()
    val quizTotal by viewModel.quizTotal.collectAsState()
    val quizStreak by viewModel.quizStreak.collectAsState()

    // Status
    val isServerConnected by viewModel.isServerConnected.collectAsState()
    val lastSyncTime by viewModel.lastSyncTime.collectAsState()

    // Exit confirmation state
    val context = LocalContext.current
    // A plain remember does not survive configuration change, so an open exit dialog closes on
    // rotation.
    var showExitDialog by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Show Snackbar messages
    LaunchedEffect(statusMessage) {
        // The effect restarts only when the message value changes, so a new message cancels the
        // snackbar still showing. A repeat of the same text does not restart it while it is still
        // set.
        statusMessage?.let { msg ->
            snackbarHostState.showSnackbar(msg)
            // Runs only after showSnackbar returns, when the snackbar is dismissed or times out.
            // Clearing back to null lets an identical message show again later.
            viewModel.clearStatusMessage()
        }
    }

    // Intercept system back button, closing overlays first
    BackHandler(enabled = true) {
        // Checks run from the topmost layer down, so one back press closes only one thing. The
        // lightbox is checked before the dossier because it opens from the dossier's image and
        // sits above it. The handler is always enabled, so back never finishes the activity
        // without the confirmation dialog.
        when {
            showExitDialog -> {
                showExitDialog = false
            }
            lightboxUrl != null -> {
                viewModel.closeLightbox()
            }
            selectedDossier != null -> {
                viewModel.closeDossier()
            }
            filterSheetVisible -> {
                viewModel.setFilterSheetVisible(false)
            }
            // From any other tab, back returns to Explorer rather than the previously visited tab.
            // A second press then asks to exit.
            currentTab != NavTab.EXPLORER -> {
                viewModel.setTab(NavTab.EXPLORER)
            }
            else -> {
                // Ask for exit confirmation
                showExitDialog = true
            }
        }
    }

    // The Scaffold's padding is applied to the content Box so tab content and overlays are not
    // drawn under the bottom bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            // The theme button switches between light and dark; from "system" it goes to dark,
            // the mode its icon offers.
            PathodexTopBar(
                currentUser = currentUser,
                blurImages = blurImages,
                isLoading = isLoading,
                themeMode = themeMode,
                onToggleBlur = { viewModel.toggleBlur() },
                onToggleTheme = { viewModel.setThemeMode(if (themeMode == "dark") "light" else "dark") },
                onRefresh = { viewModel.manualSync() },
                onOpenAuth = { viewModel.showAuthDialog(true) },
                onOpenProfile = { viewModel.showProfileDialog(true) }
            )
        },
        bottomBar = {
            // Each bottom-bar route is its tab's name, so the two map one to one.
            PathodexBottomBar(
                currentRoute = currentTab.name,
                onNavigate = { viewModel.setTab(NavTab.valueOf(it)) },
                compareCount = compareIds.size
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Tab content routing
            when (currentTab) {
                // Only the selected tab is composed, so a screen's local composable state is
                // dropped when the user switches away.
                NavTab.EXPLORER -> {
                    // These defaults must match what onResetFilters restores below, or the filter
                    // indicator will stay lit after a reset. Category and search query are not
                    // counted here because they have their own controls on the screen.
                    val hasActiveFilters = selectedSort != SortOrder.DATE_DESC ||
                            interactionFilter != InteractionFilter.ALL || hideLearned
                    ExplorerScreen(
                        diseases = filteredDiseases,
                        allDiseases = allDiseases,
                        searchQuery = searchQuery,
                        selectedCategory = selectedCategory,
                        isCompactListMode = isCompactListMode,
                        globalBlur = blurImages,
                        compareIds = compareIds,
                        hasActiveFilters = hasActiveFilters,
                        onSearchChange = { viewModel.setSearchQuery(it) },
                        onCategoryChange = { viewModel.setCategory(it) },
                        onToggleDensityMode = { viewModel.setCompactListMode(!isCompactListMode) },
                        onOpenFilterSheet = { viewModel.setFilterSheetVisible(true) },
                        onCardClick = { viewModel.openDossier(it) },
                        onToggleFavorite = { viewModel.toggleFavorite(it) },
                        onToggleBookmark = { viewModel.toggleBookmark(it) },
                        onToggleLearned = { viewModel.toggleLearned(it) },
                        onToggleCompare = { viewModel.toggleCompare(it.id) },
                        onSpeak = { viewModel.speak(it) },
                        onRandomDossier = {
                            if (allDiseases.isNotEmpty()) {
                                // random() throws on an empty list, so the isNotEmpty check above
                                // it is required.
                                viewModel.openDossier(allDiseases.random())
                            }
                        }
                    )
                }
                NavTab.FLASHCARDS -> {
                    FlashcardScreen(
                        flashcardDeck = flashcardDeck,
                        currentIndex = flashcardIndex,
                        isFlipped = flashcardFlipped,
                        selectedCategory = studyCategory,
                        allDiseases = allDiseases,
                        onCategorySelected = { viewModel.setStudyCategory(it) },
                        onFlip = { viewModel.flipFlashcard() },
                        onNext = { viewModel.nextFlashcard() },
                        onPrev = { viewModel.prevFlashcard() },
                        onShuffle = { viewModel.shuffleFlashcards() },
                        onToggleLearned = { viewModel.toggleLearned(it) },
                        onDetailsClicked = { viewModel.openDossier(it) },
                        onSpeakTts = { viewModel.speak(it) }
                    )
                }
                // An answer is submitted through the view model, and the next question is
                // generated only on an explicit request from the screen.
                NavTab.QUIZ -> {
                    QuizScreen(
                        question = currentQuizQuestion,
                        selectedAnswer = quizSelectedAnswer,
                        score = quizScore,
                        total = quizTotal,
                        streak = quizStreak,
                        onSelectAnswer = { viewModel.submitQuizAnswer(it) },
                        onNextQuestion = { viewModel.generateNextQuizQuestion() },
                        onDossierClicked = { viewModel.openDossier(it) }
                    )
                }
                // Removal reuses toggleCompare, which removes only because the id is already in
                // the compare set.
                NavTab.COMPARE -> {
                    CompareScreen(
                        compareIds = compareIds,
                        allDiseases = allDiseases,
                        onRemoveFromCompare = { viewModel.toggleCompare(it) },
                        onClearCompare = { viewModel.clearCompare() },
                        onDossierClicked = { viewModel.openDossier(it) }
                    )
                }
                NavTab.SETTINGS -> {
                    SettingsScreen(
                        currentUser = currentUser,
                        currentTheme = themeMode,
                        isCompactMode = isCompactListMode,
                        isBlurred = blurImages,
                        allDiseases = allDiseases,
                        isLoading = isLoading,
                        isServerConnected = isServerConnected,
                        lastSyncFormatted = lastSyncTime,
                        onThemeChange = { viewModel.setThemeMode(it) },
                        onCompactToggle = { viewModel.setCompactListMode(it) },
                        onBlurToggle = { viewModel.toggleBlur() },
                        onSyncRequest = { viewModel.manualSync() },
                        onLoginRequest = { viewModel.showAuthDialog(true) },
                        onProfileRequest = { viewModel.showProfileDialog(true) },
                        onLogoutRequest = { viewModel.logout() },
                        onDossierClicked = { viewModel.openDossier(it) }
                    )
                }
            }

            // Overlay dialogs and sheets
            if (filterSheetVisible) {
                // The reset sets sort and interaction to the defaults checked in hasActiveFilters.
                // Hide-learned can only be toggled, so it is flipped only when it is currently on.
                FilterBottomSheet(
                    selectedSort = selectedSort,
                    interactionFilter = interactionFilter,
                    hideLearned = hideLearned,
                    onSortChange = { viewModel.setSortOrder(it) },
                    onInteractionFilterChange = { viewModel.setInteractionFilter(it) },
                    onHideLearnedToggle = { viewModel.toggleHideLearned() },
                    onResetFilters = {
                        viewModel.setSortOrder(SortOrder.DATE_DESC)
                        viewModel.setInteractionFilter(InteractionFilter.ALL)
                        if (hideLearned) viewModel.toggleHideLearned()
                    },
                    onDismiss = { viewModel.setFilterSheetVisible(false) }
                )
            }

            // The NSFW dialog reports its choice through acceptNsfw. Hiding it depends on
            // showNsfwDialog changing in the view model.
            if (showNsfwDialog) {
                NsfwFirstLaunchDialog(
                    onAccepted = { viewModel.acceptNsfw(it) }
                )
            }

            // Disease Dossier Sheet
            selectedDossier?.let { dossier ->
                val isCompared = compareIds.contains(dossier.id)
                // isCompared is recomputed from compareIds on every recomposition, so the sheet's
                // compare toggle reflects changes made elsewhere.
                DossierSheet(
                    disease = dossier,
                    allDiseases = allDiseases,
                    isCompared = isCompared,
                    onDismiss = { viewModel.closeDossier() },
                    onToggleFavorite = { viewModel.toggleFavorite(dossier) },
                    onToggleBookmark = { viewModel.toggleBookmark(dossier) },
                    onToggleLearned = { viewModel.toggleLearned(dossier) },
                    onToggleCompare = { viewModel.toggleCompare(dossier.id) },
                    onUpdateNote = { viewModel.updatePersonalNote(dossier.id, it) },
                    onImageClicked = { viewModel.openLightbox(it) },
                    onRelatedClicked = { viewModel.openDossier(it) },
                    onSpeakTts = { viewModel.speak(it) }
                )
            }

            // Full-screen image lightbox
            lightboxUrl?.let { url ->
                LightboxDialog(
                    imageUrl = url,
                    onDismiss = { viewModel.closeLightbox() }
                )
            }

            // Auth Dialog
            if (authDialogVisible) {
                // Shares isLoading with the settings screen, so a sync in progress also shows as
                // loading here.
                AuthDialog(
                    isLoading = isLoading,
                    onDismiss = { viewModel.showAuthDialog(false) },
                    onLogin = { u, p, onSuccess, onError -> viewModel.login(u, p, onSuccess, onError) },
                    onRegister = { u, p, onSuccess, onError -> viewModel.register(u, p, onSuccess, onError) }
                )
            }

            // Profile/Security Dialog
            if (profileDialogVisible && currentUser != null) {
                // Comparing with true treats a null flag the same as false. For example, flags of
                // true, null and false give a count of 1.
                val learnedCount = allDiseases.count { it.is_learned == true }
                val bookmarkedCount = allDiseases.count { it.is_bookmarked == true }
                val favCount = allDiseases.count { it.is_favorite == true }
                // The !! depends on the currentUser != null test in the enclosing if. Both read
                // the same state value during this composition.
                ProfileDialog(
                    user = currentUser!!,
                    learnedCount = learnedCount,
                    bookmarkedCount = bookmarkedCount,
                    favoritesCount = favCount,
                    onDismiss = { viewModel.showProfileDialog(false) },
                    onLogout = { viewModel.logout() },
                    onUpdatePassword = { oldP, newP, onSuccess, onError ->
                        viewModel.updatePassword(oldP, newP, onSuccess, onError)
                    }
                )
            }

            // Exit confirmation dialog
            if (showExitDialog) {
                // Tapping outside or pressing back while the dialog window is shown hides it
                // without exiting.
                Dialog(onDismissRequest = { showExitDialog = false }) {
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp)
                            .testTag("exit_confirmation_dialog"),
                        shape = RoundedCornerShape(26.dp),
                        color = MaterialTheme.colorScheme.surface,
                        tonalElevation = 6.dp,
                        shadowElevation = 10.dp
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(22.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Visual Icon of exit symbol
                            Box(
                                modifier = Modifier
                                    .size(52.dp)
                                    .clip(CircleShape)
                                    .background(CrimsonPrimary.copy(alpha = 0.12f)),
                                contentAlignment = Alignment.Center
                            ) {
                                // Left without a content description because the title text below
                                // names the action.
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.ExitToApp,
                                    contentDescription = null,
                                    modifier = Modifier.size(28.dp),
                                    tint = CrimsonPrimary
                                )
                            }

                            Spacer(modifier = Modifier.height(14.dp))

                            Text(
                                text = "خروج از سامانه PathoDex",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )

                            Spacer(modifier = Modifier.height(6.dp))

                            Text(
                                text = "آیا از بستن و خروج از برنامه اطمینان دارید؟",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )

                            Spacer(modifier = Modifier.height(22.dp))

                            // Cancel only hides the dialog. Confirm also hides it, then finishes
                            // the activity only when the composition's context is an Activity; any
                            // other context just closes the dialog.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // CANCEL
                                FilledTonalButton(
                                    onClick = { showExitDialog = false },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(46.dp)
                                        .testTag("dismiss_exit_button"),
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.filledTonalButtonColors(
                                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                        contentColor = MaterialTheme.colorScheme.onSurface
                                    )
                                ) {
                                    DismissLabel()
                                }

                                // CONFIRM EXIT
                                Button(
                                    onClick = {
                                        showExitDialog = false
                                        (context as? Activity)?.finish()
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(46.dp)
                                        .testTag("confirm_exit_button"),
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
                                ) {
                                    ConfirmLabel()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
