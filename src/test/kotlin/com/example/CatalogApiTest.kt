/*
 * Checks that the version-one listing and search endpoints, the category endpoint and the stats
 * endpoint agree with the full disease list from getDiseases on the same test server.
 */
package com.example

import com.example.data.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The server calls nothing in the app uses yet answer from the same stand-in catalog. */
class CatalogApiTest : AppTestBase() {
    @Test
    fun versionOneCallsAnswerFromTheSameCatalog() = runBlocking {
        val api = ApiClient.service
        val catalog = api.getDiseases()

        // With limit 2, data holds two items while count still reports all three parasites, so
        // count is the total before the limit is applied.
        val parasites = JSONObject(api.getV1Diseases(category = "parasite", limit = 2).body()!!.string())
        assertEquals(3, parasites.getInt("count"))
        assertEquals(2, parasites.getJSONArray("data").length())
        val found = JSONObject(api.getV1Diseases(search = "Malaria").body()!!.string()).getJSONArray("data")
        assertEquals(listOf(9), List(found.length()) { found.getJSONObject(it).getInt("id") })

        val categories = api.getCategories()
        // The server's count for each category must equal a groupingBy count over the full list.
        assertEquals(catalog.groupingBy { it.category }.eachCount(), categories.data.associate { it.category to it.count })
        val stats = api.getStats().data!!
        assertEquals(catalog.size, stats.total_diseases)
        assertEquals(catalog.sumOf { it.images?.size ?: 0 }, stats.total_images)
        assertTrue(stats.categories.containsAll(categories.data))
    }
}
