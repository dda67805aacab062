/*
 * Room access to the diseases table: a Flow for watching the list, bulk and single inserts that
 * replace rows by key, deletes that prune the table, and single-column updates for the user's own
 * flags and note.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DiseaseDao {
    /**
     * The Flow emits again after each change to the table, sorted by category then id; the
     * one-shot read below is unsorted.
     */
    @Query("SELECT * FROM diseases ORDER BY category ASC, id ASC")
    fun getAllDiseases(): Flow<List<DiseaseEntity>>

    @Query("SELECT * FROM diseases")
    suspend fun getAllDiseasesSync(): List<DiseaseEntity>

    @Query("SELECT * FROM diseases WHERE id = :id LIMIT 1")
    suspend fun getDiseaseById(id: Int): DiseaseEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(diseases: List<DiseaseEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(disease: DiseaseEntity)

    @Query("DELETE FROM diseases")
    suspend fun clearAll()

    @Query("DELETE FROM diseases WHERE id IN (1, 2, 3, 4, 5, 6, 7)")
    suspend fun deleteFakeDiseases()

    /**
     * With an empty list, SQLite's NOT IN () holds for every row, so all rows are deleted.
     */
    @Query("DELETE FROM diseases WHERE id NOT IN (:serverIds)")
    suspend fun deleteNotIn(serverIds: List<Int>)

    @Query("UPDATE diseases SET userNote = :note WHERE id = :id")
    suspend fun updateNote(id: Int, note: String)

    @Query("UPDATE diseases SET learnedByUser = :isLearned WHERE id = :id")
    suspend fun updateLearned(id: Int, isLearned: Boolean)

    @Query("UPDATE diseases SET isFavorite = :isFavorite WHERE id = :id")
    suspend fun updateFavorite(id: Int, isFavorite: Boolean)

    @Query("UPDATE diseases SET isBookmarked = :isBookmarked WHERE id = :id")
    suspend fun updateBookmark(id: Int, isBookmarked: Boolean)
}
