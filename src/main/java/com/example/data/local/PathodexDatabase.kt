/*
 * Provides one process-wide Room database holding the diseases table, built lazily on the first
 * getDatabase call under double-checked locking.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@TypeConverters(Converters::class)
@Database(entities = [DiseaseEntity::class], version = 1, exportSchema = false)
abstract class PathodexDatabase : RoomDatabase() {
    abstract fun diseaseDao(): DiseaseDao

    companion object {
        /**
         * Volatile, so a value set inside the lock is seen by threads that read it without taking
         * the lock.
         */
        @Volatile
        private var INSTANCE: PathodexDatabase? = null

        fun getDatabase(context: Context): PathodexDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding a caller's Activity,
                // and the destructive fallback wipes stored rows on a version change that has no
                // migration.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    PathodexDatabase::class.java,
                    "pathodex_database"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
