package com.example.ui.viewmodel

/**
 * The three orders the filter sheet offers; filterDiseases sorts by each.
 */
enum class SortOrder { DATE_DESC, NAME_ASC, AGENT_ASC }
