/*
 * Holds the disease catalog's screen state as StateFlows and turns user actions into state changes
 * and repository calls. Settings flows start from repository.prefs when the ViewModel is built,
 * and each setter writes both the flow and the preference. The repository's disease stream is
 * shared as allDiseases, which feeds three consumers: filteredDiseases together with five filter
 * flows, flashcardDeck together with the study category and a shuffle seed, and the quiz
 * generator. Network work runs in coroutines that toggle isLoading and report through
 * statusMessage, connectivity flags or callbacks, while note saves are debounced per disease.
 * Startup launches a disease refresh and a session check, and the text-to-speech helper is shut
 * down when the ViewModel is cleared.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.Disease
import com.example.data.model.User
import com.example.data.repository.PathodexRepository
import com.example.util.TextToSpeechHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PathodexViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Source of disease loading, interactions and auth, and of the prefs object that the settings
     * flows below are read from and written back to.
     */
    val repository = PathodexRepository(application)
    /**
     * Used only through speak, and released in onCleared.
     */
    val tts = TextToSpeechHelper(application)

    // --- Primary UI State ---
    private val _currentTab = MutableStateFlow(NavTab.EXPLORER)
    val currentTab: StateFlow<NavTab> = _currentTab.asStateFlow()

    /**
     * Read from prefs once, at construction. From then on the UI observes the flow, and the
     * matching setter keeps prefs in step.
     */
    private val _isCompactListMode = MutableStateFlow(repository.prefs.isCompactListMode)
    val isCompactListMode: StateFlow<Boolean> = _isCompactListMode.asStateFlow()

    private val _themeMode = MutableStateFlow(repository.prefs.themeMode)
    val themeMode: StateFlow<String> = _themeMode.asStateFlow()

    private val _monographFontSize = MutableStateFlow(repository.prefs.monographFontSize)
    val monographFontSize: StateFlow<Float> = _monographFontSize.asStateFlow()

    private val _filterSheetVisible = MutableStateFlow(false)
    val filterSheetVisible: StateFlow<Boolean> = _filterSheetVisible.asStateFlow()

    // --- Filter & Sort State ---
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _selectedCategory = MutableStateFlow("all")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    private val _selectedSort = MutableStateFlow(SortOrder.DATE_DESC)
    val selectedSort: StateFlow<SortOrder> = _selectedSort.asStateFlow()

    private val _interactionFilter = MutableStateFlow(InteractionFilter.ALL)
    val interactionFilter: StateFlow<InteractionFilter> = _interactionFilter.asStateFlow()

    private val _hideLearned = MutableStateFlow(false)
    val hideLearned: StateFlow<Boolean> = _hideLearned.asStateFlow()

    // --- Image Blurring & NSFW ---
    private val _blurImages = MutableStateFlow(repository.prefs.blurImages)
    val blurImages: StateFlow<Boolean> = _blurImages.asStateFlow()

    /**
     * Shown until acceptNsfw stores nsfwAccepted, so any later instance built on the same prefs
     * starts with it hidden.
     */
    private val _showNsfwDialog = MutableStateFlow(!repository.prefs.nsfwAccepted)
    val showNsfwDialog: StateFlow<Boolean> = _showNsfwDialog.asStateFlow()

    // --- Data and Operational States ---
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Stays null until the first refreshDiseases call completes.
     */
    private val _isServerConnected = MutableStateFlow<Boolean?>(null) // null=unknown, true=connected, false=disconnected
    val isServerConnected: StateFlow<Boolean?> = _isServerConnected.asStateFlow()

    /**
     * Local HH:mm time of the last successful load; a failed load leaves it unchanged.
     */
    private val _lastSyncTime = MutableStateFlow<String?>(null)
    val lastSyncTime: StateFlow<String?> = _lastSyncTime.asStateFlow()

    /**
     * Stays set until clearStatusMessage runs or a later message replaces it.
     */
    private val _statusMessage = MutableStateFlow<String?>(null)
    val statusMessage: StateFlow<String?> = _statusMessage.asStateFlow()

    // --- Modal / Dossier State ---
    private val _selectedDossier = MutableStateFlow<Disease?>(null)
    /**
     * A copy taken when the dossier opened. The interaction methods patch this copy, so the open
     * dossier reflects changes without a reload.
     */
    val selectedDossier: StateFlow<Disease?> = _selectedDossier.asStateFlow()

    private val _lightboxUrl = MutableStateFlow<String?>(null)
    val lightboxUrl: StateFlow<String?> = _lightboxUrl.asStateFlow()

    // --- Auth State ---
    private val _authDialogVisible = MutableStateFlow(false)
    val authDialogVisible: StateFlow<Boolean> = _authDialogVisible.asStateFlow()

    private val _profileDialogVisible = MutableStateFlow(false)
    val profileDialogVisible: StateFlow<Boolean> = _profileDialogVisible.asStateFlow()

    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    // --- Flashcard & Study State ---
    private val _flashcardIndex = MutableStateFlow(0)
    /**
     * Position in flashcardDeck. setStudyCategory and shuffleFlashcards reset it to 0, and
     * next/prev keep it within 0 until deck.size - 1.
     */
    val flashcardIndex: StateFlow<Int> = _flashcardIndex.asStateFlow()

    private val _flashcardFlipped = MutableStateFlow(false)
    val flashcardFlipped: StateFlow<Boolean> = _flashcardFlipped.asStateFlow()

    private val _studyCategory = MutableStateFlow("all")
    val studyCategory: StateFlow<String> = _studyCategory.asStateFlow()

    // --- Compare State ---
    private val _compareIds = MutableStateFlow<List<Int>>(emptyList()) // Up to 3 diseases
    /**
     * Kept in insertion order, oldest first, because toggleCompare drops the element at index 0
     * when the list is full.
     */
    val compareIds: StateFlow<List<Int>> = _compareIds.asStateFlow()

    // --- Quiz State ---
    private val _currentQuizQuestion = MutableStateFlow<QuizQuestion?>(null)
    /**
     * Null until a question is first generated, either by opening the quiz tab or by a refresh
     * that finds diseases already loaded.
     */
    val currentQuizQuestion: StateFlow<QuizQuestion?> = _currentQuizQuestion.asStateFlow()

    /**
     * Null means the current question is still open. submitQuizAnswer sets it once, and
     * generateNextQuizQuestion clears it.
     */
    private val _quizSelectedAnswer = MutableStateFlow<String?>(null)
    val quizSelectedAnswer: StateFlow<String?> = _quizSelectedAnswer.asStateFlow()

    /**
     * Score and total only ever increase; the streak counts consecutive correct answers and drops
     * to 0 on a wrong one.
     */
    private val _quizScore = MutableStateFlow(0)
    val quizScore: StateFlow<Int> = _quizScore.asStateFlow()

    private val _quizTotal = MutableStateFlow(0)
    val quizTotal: StateFlow<Int> = _quizTotal.asStateFlow()

    private val _quizStreak = MutableStateFlow(0)
    val quizStreak: StateFlow<Int> = _quizStreak.asStateFlow()

    // One pending note save per disease. They run outside viewModelScope, so clearing this
    // ViewModel does not drop a save still waiting out its pause.
    private val noteDebounceJobs = mutableMapOf<Int, Job>()

    // --- Aggregated & Derived Flow Models for Compose ---
    val allDiseases: StateFlow<List<Disease>> = repository.diseasesFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * combine has typed overloads for at most five flows, so the five filter flows are first
     * merged into one FilterState and then combined with allDiseases. A change to the list or to
     * any filter re-runs filterDiseases. With WhileSubscribed(5000), the upstream stops 5 s after
     * the last collector leaves.
     */
    val filteredDiseases: StateFlow<List<Disease>> = combine(
        allDiseases,
        combine(_searchQuery, _selectedCategory, _selectedSort, _interactionFilter, _hideLearned) {
            // The parameters arrive in the same order as the five flows listed above.
            query, category, sort, interaction, hideLearned ->
            buildFilterState(query, category, sort, interaction, hideLearned)
        }
    ) { diseases, filters ->
        filterDiseases(diseases, filters)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Each shuffle moves to the next seed; seed 0 keeps the catalog's order. The same seed gives
    // the same order, so marking a card learned does not reshuffle the deck.
    private val _deckSeed = MutableStateFlow(0)

    // Active flashcard subset
    val flashcardDeck: StateFlow<List<Disease>> = combine(
        allDiseases,
        _studyCategory,
        _deckSeed
    ) { diseases, category, seed ->
        val deck = flashcardDeck(diseases, category)
        // A fresh Random(seed) is built on every emission rather than advancing a shared
        // generator. For example, after two shuffles seed 2 is applied again whenever allDiseases
        // or the category re-emits.
        if (seed == 0) deck else deck.shuffled(Random(seed))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Bundles one value from each of the five filter flows into a single argument for
     * filterDiseases.
     */
    data class FilterState(
        val query: String,
        val category: String,
        val sort: SortOrder,
        val interaction: InteractionFilter,
        val hideLearned: Boolean
    )

    /**
     * Both calls only launch coroutines. The disease load and the session check therefore run side
     * by side, and construction finishes without waiting for either.
     */
    init {
        // Load diseases on startup
        refreshDiseases()
        // Check the current user session
        checkUserSession()
    }

    // --- Core Logic Controls ---
    fun setTab(tab: NavTab) {
        _currentTab.value = tab
        // A question is generated only on the first visit. Coming back to the tab keeps the
        // existing question, including one already answered.
        if (tab == NavTab.QUIZ && _currentQuizQuestion.value == null) {
            generateNextQuizQuestion()
        }
        // Entering the tab always shows the card's front side; the current index is kept.
        if (tab == NavTab.FLASHCARDS) {
            _flashcardFlipped.value = false
        }
    }

    /**
     * Each filter setter only replaces its flow value; filteredDiseases recomputes through the
     * combine above.
     */
    fun setSearchQuery(q: String) { _searchQuery.value = q }
    fun setCategory(c: String) { _selectedCategory.value = c }
    fun setSortOrder(sort: SortOrder) { _selectedSort.value = sort }
    fun setInteractionFilter(filter: InteractionFilter) { _interactionFilter.value = filter }
    fun toggleHideLearned() { _hideLearned.value = !_hideLearned.value }

    fun setCompactListMode(compact: Boolean) {
        _isCompactListMode.value = compact
        repository.prefs.isCompactListMode = compact
    }

    fun setThemeMode(mode: String) {
        _themeMode.value = mode
        repository.prefs.themeMode = mode
    }

    fun setMonographFontSize(size: Float) {
        _monographFontSize.value = size
        repository.prefs.monographFontSize = size
    }

    fun setFilterSheetVisible(visible: Boolean) { _filterSheetVisible.value = visible }

    /**
     * The new value is the inverse of the flow's current value, not of prefs, and it is then
     * persisted.
     */
    fun toggleBlur() {
        val nextState = !_blurImages.value
        _blurImages.value = nextState
        repository.prefs.blurImages = nextState
    }

    /**
     * The blur choice made in the dialog overwrites any earlier toggleBlur value, both in prefs
     * and in the flow.
     */
    fun acceptNsfw(enableBlur: Boolean) {
        repository.prefs.nsfwAccepted = true
        repository.prefs.blurImages = enableBlur
        _blurImages.value = enableBlur
        _showNsfwDialog.value = false
    }

    // --- Sync Handlers ---
    fun refreshDiseases(isManual: Boolean = false) {
        // isLoading is true only while loadDiseases runs. The result's success alone decides
        // connectivity and the sync time.
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.loadDiseases()
            _isLoading.value = false

            if (result.isSuccess) {
                _isServerConnected.value = true
                // For example, a success at 14:05 stores "14:05", formatted with the device's
                // default locale.
                val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
                _lastSyncTime.value = formatter.format(Date())
                // Refreshes from startup stay silent; only a manualSync call posts a message, on
                // success or on failure.
                if (isManual) {
                    _statusMessage.value = "همگام‌سازی با موفقیت انجام شد و اطلاعات پاتوژن‌ها بروزرسانی شدند."
                }
            } else {
                _isServerConnected.value = false
                if (isManual) {
                    _statusMessage.value = "عدم امکان برقراری ارتباط با سرور. از اطلاعات ذخیره‌شده آفلاین استفاده می‌شود."
                }
            }

            // Generate initial quiz if empty
            if (_currentQuizQuestion.value == null && allDiseases.value.isNotEmpty()) {
                // allDiseases.value follows the repository only while something collects it, or
                // for 5 s afterwards. At startup it can still be empty, in which case no question
                // is made here and setTab(QUIZ) covers it later.
                generateNextQuizQuestion()
            }
        }
    }

    fun manualSync() {
        // Same refresh, but it also posts the outcome to statusMessage.
        refreshDiseases(isManual = true)
    }

    // --- Authentication ---
    fun checkUserSession() {
        // Only a successful fetch changes currentUser. A failure keeps whatever user was already
        // set, so logout is the only method here that clears it.
        viewModelScope.launch {
            val res = repository.fetchCurrentUser()
            if (res.isSuccess) {
                _currentUser.value = res.getOrNull()
            }
        }
    }

    // --- Modal Actions ---
    fun openDossier(disease: Disease) {
        _selectedDossier.value = disease
    }

    /**
     * Searches the current list. An id that isn't in it leaves the open dossier unchanged.
     */
    fun openDossierById(id: Int) {
        val disease = allDiseases.value.find { it.id == id }
        if (disease != null) {
            _selectedDossier.value = disease
        }
    }

    fun closeDossier() {
        _selectedDossier.value = null
    }

    fun openLightbox(url: String) {
        // Any non-null URL opens the lightbox; closeLightbox sets it back to null.
        _lightboxUrl.value = url
    }

    fun closeLightbox() {
        _lightboxUrl.value = null
    }

    fun showAuthDialog(show: Boolean) { _authDialogVisible.value = show }
    fun showProfileDialog(show: Boolean) { _profileDialogVisible.value = show }

    // --- Interact Actions ---
    fun toggleFavorite(disease: Disease) {
        // The new state inverts the flag on the object passed in, with null counted as false. It
        // does not come from the current list.
        val nextState = !(disease.is_favorite ?: false)
        viewModelScope.launch {
            repository.interact(disease.id, "favorite", nextState)
            // Update dossier state locally if open
            if (_selectedDossier.value?.id == disease.id) {
                _selectedDossier.value = _selectedDossier.value?.copy(is_favorite = nextState)
            }
        }
    }

    fun toggleBookmark(disease: Disease) {
        // Same pattern as toggleFavorite, applied to the bookmark flag.
        val nextState = !(disease.is_bookmarked ?: false)
        viewModelScope.launch {
            repository.interact(disease.id, "bookmark", nextState)
            if (_selectedDossier.value?.id == disease.id) {
                _selectedDossier.value = _selectedDossier.value?.copy(is_bookmarked = nextState)
            }
        }
    }

    fun toggleLearned(disease: Disease) {
        // Same pattern as toggleFavorite, applied to the learned flag.
        val nextState = !(disease.is_learned ?: false)
        viewModelScope.launch {
            repository.interact(disease.id, "learned", nextState)
            if (_selectedDossier.value?.id == disease.id) {
                _selectedDossier.value = _selectedDossier.value?.copy(is_learned = nextState)
            }
        }
    }

    fun updatePersonalNote(diseaseId: Int, note: String) {
        // Debounce network saving while updating local live view state
        if (_selectedDossier.value?.id == diseaseId) {
            // The open dossier shows each edit immediately; only the repository save waits.
            _selectedDossier.value = _selectedDossier.value?.copy(personal_note = note)
        }

        // Cancel this disease's previous debounce job
        noteDebounceJobs[diseaseId]?.cancel()
        // Each call cancels the disease's pending save, so only its last note written within 500 ms
        // is sent; another disease's pending save goes on.
        // For example, "a", "ab" and "abc" typed quickly produce a single save of "abc". The local
        // dossier copy above is updated at once regardless.
        noteDebounceJobs[diseaseId] = CoroutineScope(Dispatchers.IO).launch {
            delay(500) // Debounce network call by 500ms
            repository.interact(diseaseId, "note", note)
        }
    }

    // --- Compare Actions ---
    fun toggleCompare(diseaseId: Int) {
        // The method edits a copy and assigns it back so that the StateFlow emits a new list.
        // Mutating the held list in place would not notify collectors.
        val current = _compareIds.value.toMutableList()
        if (current.contains(diseaseId)) {
            current.remove(diseaseId)
            _statusMessage.value = "از مقایسه حذف شد"
        } else {
            // Example: [4, 7, 9] plus 12 drops 4 and gives [7, 9, 12]. Toggling 7 on the original
            // list instead removes it, giving [4, 9].
            if (current.size >= 3) {
                current.removeAt(0) // Rotate oldest out
            }
            current.add(diseaseId)
            _statusMessage.value = "به مقایسه اضافه شد"
        }
        _compareIds.value = current
    }

    fun clearCompare() {
        _compareIds.value = emptyList()
    }

    // --- Flashcards Actions ---
    fun setStudyCategory(c: String) {
        // Resetting the index keeps it from pointing past the end when the new category yields a
        // smaller deck.
        _studyCategory.value = c
        _flashcardIndex.value = 0
        _flashcardFlipped.value = false
    }

    fun flipFlashcard() {
        _flashcardFlipped.value = !_flashcardFlipped.value
    }

    fun nextFlashcard() {
        val deck = flashcardDeck.value
        if (deck.isNotEmpty()) {
            _flashcardFlipped.value = false
            // Wraps forward: on a 5-card deck, index 4 advances to 0.
            _flashcardIndex.value = (_flashcardIndex.value + 1) % deck.size
        }
    }

    fun prevFlashcard() {
        val deck = flashcardDeck.value
        if (deck.isNotEmpty()) {
            _flashcardFlipped.value = false
            // Adding deck.size before taking the remainder keeps the result non-negative. For
            // example, index 0 on 5 cards gives (0 - 1 + 5) % 5 = 4.
            _flashcardIndex.value = (_flashcardIndex.value - 1 + deck.size) % deck.size
        }
    }

    fun shuffleFlashcards() {
        // The new seed makes flashcardDeck re-emit in a new order, and the view returns to the
        // first card, front side up.
        _deckSeed.value += 1
        _flashcardIndex.value = 0
        _flashcardFlipped.value = false
        _statusMessage.value = "کارت‌ها بُر زده شدند"
    }

    // --- Quiz Action Logic ---
    fun generateNextQuizQuestion() {
        val pool = allDiseases.value
        // At least two diseases are needed for a real distractor to exist. With fewer, the current
        // question stays as it is.
        if (pool.size < 2) return

        // Picked uniformly at random, so the same disease can come up in consecutive questions.
        val target = pool.random()
        
        // Quiz modes: "agent" and "clinical" always; "family" and "english" only when the target has that data
        val validModes = mutableListOf("agent", "clinical")
        // Family mode needs only one of the two family names to be non-blank.
        if (!target.family_fa.isNullOrBlank() || !target.family_en.isNullOrBlank()) validModes.add("family") // Classification question
        if (!target.name_en.isNullOrBlank()) validModes.add("english") // Translation question
        
        val mode = validModes.random()

        var questionTitle = ""
        var questionSubtitle = ""
        var correctAnswer = ""
        var clueImage: String? = null
        var clueExcerpt: String? = null

        when (mode) {
            "agent" -> {
                questionTitle = "عامل ایجادکننده بیماری «${target.name_fa}» کدام است؟"
                questionSubtitle = "تشخیص عامل بیماری‌زا"
                // Example: agent_fa "A" and agent_en "B" give "A (B)". A blank agent_en leaves "A
                // " and trim removes the space. Distractors are built the same way, so equal
                // agents produce equal text.
                correctAnswer = "${target.agent_fa} ${if (!target.agent_en.isNullOrBlank()) "(${target.agent_en})" else ""}".trim()
            }
            "family" -> {
                questionTitle = "عامل «${target.agent_fa}» به کدام خانواده تعلق دارد؟"
                questionSubtitle = "رده‌بندی و خانواده"
                correctAnswer = target.family_fa ?: target.family_en ?: "باسیلاسه"
            }
            "english" -> {
                questionTitle = "نام علمی / انگلیسی بیماری «${target.name_fa}» کدام است؟"
                questionSubtitle = "ترمینولوژی پزشکی"
                correctAnswer = target.name_en ?: "Anthrax"
            }
            else -> {
                questionTitle = "با توجه به تظاهرات بالینی و شواهد زیر، محتمل‌ترین تشخیص کدام است؟"
                questionSubtitle = "کیس بالینی"
                correctAnswer = target.name_fa
                // First image and the description with the disease name masked
                clueImage = target.images?.firstOrNull()?.resolvedUrl
                // Only exact occurrences of name_fa are masked. clueImage stays null when the
                // disease has no images.
                clueExcerpt = target.description_fa.replace(target.name_fa, "[...]")
            }
        }

        // Generate distractors (up to 3)
        val otherDiseases = pool.shuffled()
        // Starting the set with the correct answer guarantees it is among the options. It also
        // means duplicates are dropped, including the target itself when it turns up in the
        // shuffled pool.
        val optionsSet = mutableSetOf(correctAnswer)
        
        for (opt in otherDiseases) {
            // Stops once the correct answer plus three distractors are collected.
            if (optionsSet.size >= 4) break
            
            val candidateText = when (mode) {
                "english" -> opt.name_en ?: "Infectious Disease"
                "family" -> opt.family_fa ?: opt.family_en ?: "ویبریوناسه"
                "agent" -> "${opt.agent_fa} ${if (!opt.agent_en.isNullOrBlank()) "(${opt.agent_en})" else ""}".trim()
                else -> opt.name_fa
            }
            // Blank candidate texts are skipped, so they never appear as options.
            if (candidateText.isNotBlank()) {
                optionsSet.add(candidateText)
            }
        }

        // Add backup distractors if not enough
        val backupDistractors = listOf(
            "استافیلوکوکوس اورئوس",
            "مایکوباکتریوم توبرکلوزیس",
            "ویروس اپشتین-بار",
            "کاندیدا آلبیکنس"
        )
        // Backups only fill the remaining slots. For example, two diseases with different agents
        // give 2 options, so the first two backups bring the count to 4. A backup that equals an
        // existing option adds nothing, and the next one is tried.
        for (backup in backupDistractors) {
            if (optionsSet.size >= 4) break
            optionsSet.add(backup)
        }

        // Shuffling puts the correct answer in a random position. The new question replaces the
        // old one, and the line after it reopens answering.
        _currentQuizQuestion.value = QuizQuestion(
            question = questionTitle,
            category = questionSubtitle,
            imageUrl = clueImage,
            textExcerpt = clueExcerpt,
            options = optionsSet.toList().shuffled(),
            correctAnswer = correctAnswer,
            disease = target
        )
        _quizSelectedAnswer.value = null
    }

    fun submitQuizAnswer(selectedOption: String) {
        // Without a current question, the call is ignored.
        val q = _currentQuizQuestion.value ?: return
        if (_quizSelectedAnswer.value != null) return // Already answered

        // Recording the answer first is what makes any later tap on this question return early.
        _quizSelectedAnswer.value = selectedOption
        _quizTotal.value += 1
        
        // Scoring is an exact string match against correctAnswer, which is itself one of the
        // option texts.
        if (selectedOption == q.correctAnswer) {
            _quizScore.value += 1
            _quizStreak.value += 1
            _statusMessage.value = "پاسخ صحیح است ✓"
        } else {
            _quizStreak.value = 0
            _statusMessage.value = "پاسخ نادرست! پاسخ صحیح: ${q.correctAnswer}"
        }
    }

    fun speak(text: String) {
        // Forwards the text unchanged to the helper.
        tts.speak(text)
    }

    fun clearStatusMessage() {
        // Sets statusMessage back to null.
        _statusMessage.value = null
    }

    // Auth Dialog Form Triggers
    fun login(username: String, pass: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        // The same isLoading flag as the disease refresh is used, so the two share one loading
        // indicator.
        viewModelScope.launch {
            _isLoading.value = true
            val res = repository.login(username, pass)
            _isLoading.value = false
            if (res.isSuccess) {
                // checkUserSession launches its own coroutine, so onSuccess may run before
                // currentUser holds the new user.
                checkUserSession()
                onSuccess()
            } else {
                // Passes the exception's message, or a fixed fallback text when there is none.
                onError(res.exceptionOrNull()?.message ?: "خطا در ورود")
            }
        }
    }

    fun register(username: String, pass: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val res = repository.register(username, pass)
            _isLoading.value = false
            if (res.isSuccess) {
                // Same follow-up as login: the session is reloaded, then onSuccess is called.
                checkUserSession()
                onSuccess()
            } else {
                onError(res.exceptionOrNull()?.message ?: "خطا در ثبت‌نام")
            }
        }
    }

    fun updatePassword(oldPass: String, newPass: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            val res = repository.updatePassword(oldPass, newPass)
            _isLoading.value = false
            if (res.isSuccess) {
                // On success only the callback runs; currentUser is not reloaded.
                onSuccess()
            } else {
                onError(res.exceptionOrNull()?.message ?: "رمز عبور فعلی اشتباه است")
            }
        }
    }

    fun logout() {
        // Called outside any coroutine, so the local user is cleared immediately after it returns.
        repository.logout()
        _currentUser.value = null
        _statusMessage.value = "از حساب کاربری خارج شدید"
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the text-to-speech helper. Coroutines in viewModelScope are cancelled as part
        // of clearing.
        tts.shutdown()
    }
}
