/*
 * Checks that filterDiseases, fed a state from buildFilterState, applies a trimmed,
 * case-insensitive search, a category match, an interaction filter, hiding of learned items and
 * the chosen sort. Each test builds a small list, runs it through the same helper and compares the
 * resulting ids in order.
 */
package com.example.ui.viewmodel

import com.example.data.model.Disease
import org.junit.Assert.assertEquals
import org.junit.Test

/** The explorer's search, category, interaction and sort rules on a small hand-built list. */
class FilterRulesTest {
    /**
     * Only the id, category and Persian text are set; the three flags default to null, so the
     * tests also show that a null flag counts as unset.
     */
    private fun d(
        id: Int, category: String = "virus", nameFa: String = "نام$id", agentFa: String = "عامل$id",
        fav: Boolean? = null, bkm: Boolean? = null, lrn: Boolean? = null
    ) = Disease(
        id = id, category = category, name_fa = nameFa, agent_fa = agentFa, description_fa = "شرح",
        is_favorite = fav, is_bookmarked = bkm, is_learned = lrn
    )

    /**
     * Goes through buildFilterState and then filterDiseases, and keeps only the ids, so each
     * expectation is an ordered id list.
     */
    private fun run(
        list: List<Disease>, query: String = "", category: String = "all",
        sort: SortOrder = SortOrder.DATE_DESC,
        interaction: InteractionFilter = InteractionFilter.ALL, hideLearned: Boolean = false
    ) = filterDiseases(list, buildFilterState(query, category, sort, interaction, hideLearned)).map { it.id }

    @Test
    fun searchMatchesEveryTextFieldTrimmedAndCaseInsensitive() {
        // Every copy keeps the base's other fields, so each query below can match only the one
        // field that was changed.
        val base = d(0)
        val list = listOf(
            base.copy(id = 1, name_fa = "طاعون"),
            base.copy(id = 2, name_en = "Plague"),
            base.copy(id = 3, agent_fa = "یرسینیا"),
            base.copy(id = 4, agent_en = "Yersinia"),
            base.copy(id = 5, family_fa = "انتروباکتریاسه"),
            base.copy(id = 6, class_fa = "گاماپروتئو"),
            base.copy(id = 7, description_fa = "تب خیارکی")
        )
        // Query i should match only id i+1; "  plague " tests trimming plus case, and
        // "انتروباکتری" tests a substring of family_fa.
        val queries = listOf("طاعون", "  plague ", "یرسینیا", "YERSINIA", "انتروباکتری", "گاماپروتئو", "خیارکی")
        queries.forEachIndexed { i, q -> assertEquals(q, listOf(i + 1), run(list, q)) }
        assertEquals(emptyList<Int>(), run(list, "کزاز"))
        // A query that is blank after trimming filters nothing out.
        assertEquals(7, run(list, "   ").size)
    }

    @Test
    fun categoryAndInteractionFiltersWithHideLearnedOnlyUnderAll() {
        val list = listOf(
            d(1, "virus", fav = true, lrn = true),
            d(2, "virus", bkm = true),
            d(3, "fungus", lrn = true, fav = false),
            d(4, "fungus", bkm = true, lrn = false),
            d(5, "virus")
        )
        // No dates are set, yet DATE_DESC is expected to give descending ids here.
        assertEquals(listOf(5, 2, 1), run(list, category = "virus"))
        assertEquals(listOf(1), run(list, interaction = InteractionFilter.FAVORITES))
        assertEquals(listOf(4, 2), run(list, interaction = InteractionFilter.BOOKMARKS))
        assertEquals(listOf(3, 1), run(list, interaction = InteractionFilter.LEARNED))
        assertEquals(listOf(4), run(list, category = "fungus", interaction = InteractionFilter.BOOKMARKS))
        // Learned items 1 and 3 are dropped; 4 (false) and 5 (null) stay.
        assertEquals(listOf(5, 4, 2), run(list, hideLearned = true))
        // Under LEARNED, and under FAVORITES below, hideLearned is ignored: item 1 stays although
        // it is learned.
        assertEquals(listOf(3, 1), run(list, interaction = InteractionFilter.LEARNED, hideLearned = true))
        assertEquals(listOf(1), run(list, interaction = InteractionFilter.FAVORITES, hideLearned = true))
    }

    @Test
    fun sortOrders() {
        // The input order is 2, 3, 1, so no result below can be the input order; ا < ب < پ holds
        // both alphabetically and by code point.
        val list = listOf(d(2, nameFa = "ب", agentFa = "پ"), d(3, nameFa = "پ", agentFa = "ا"), d(1, nameFa = "ا", agentFa = "ب"))
        assertEquals(listOf(3, 2, 1), run(list, sort = SortOrder.DATE_DESC))
        assertEquals(listOf(1, 2, 3), run(list, sort = SortOrder.NAME_ASC))
        // By agent, 3 has ا, 1 has ب and 2 has پ.
        assertEquals(listOf(3, 1, 2), run(list, sort = SortOrder.AGENT_ASC))
    }
}
