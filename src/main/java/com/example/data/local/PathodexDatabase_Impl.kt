/*
 * Backs PathodexDatabase by telling Room how to create, drop, open and check the diseases table,
 * and hands out its DAO. Room uses the delegate from createOpenDelegate when it opens the file: a
 * new file goes through createAllTables, an upgrade through onPreMigrate and onPostMigrate, and
 * onValidateSchema compares the live table with the expected one. onOpen then starts invalidation
 * tracking. The name diseases appears in the create SQL, the validator, the tracker and
 * clearAllTables, so a rename must touch each of them.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL"])
public class PathodexDatabase_Impl : PathodexDatabase() {
  /**
   * Built on the first diseaseDao call and then reused, so all callers of this database instance
   * share one DAO.
   */
  private val _diseaseDao: Lazy<DiseaseDao> = lazy {
    DiseaseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database annotation, and the first hash string is the same value
    // written into room_master_table below, which Room compares when opening.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "530a5d95df1422eb80c4dca695b99c02", "27acaaf954fa82ac38d6b2be0764042e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column types and NOT NULL flags here must agree with the Column entries in
        // onValidateSchema, or a freshly created table fails validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `diseases` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `name_fa` TEXT NOT NULL, `name_en` TEXT, `agent_fa` TEXT NOT NULL, `agent_en` TEXT, `description_fa` TEXT NOT NULL, `family_fa` TEXT, `family_en` TEXT, `class_fa` TEXT, `class_en` TEXT, `created_at` TEXT, `updated_at` TEXT, `images` TEXT, `is_favorite` INTEGER NOT NULL, `is_bookmarked` INTEGER NOT NULL, `is_learned` INTEGER NOT NULL, `personal_note` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The identity row uses a fixed id, so INSERT OR REPLACE overwrites it rather than adding
        // a second row when tables are created again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '530a5d95df1422eb80c4dca695b99c02')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Leaves room_master_table in place; its row is overwritten when createAllTables runs
        // next.
        connection.execSQL("DROP TABLE IF EXISTS `diseases`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so observers of diseases learn of writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before a migration runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Describes the expected table: for each column its SQL type, whether it is NOT NULL, and
        // its position in the primary key (1 for id, 0 for every other column).
        val _columnsDiseases: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDiseases.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("name_fa", TableInfo.Column("name_fa", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("name_en", TableInfo.Column("name_en", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("agent_fa", TableInfo.Column("agent_fa", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("agent_en", TableInfo.Column("agent_en", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("description_fa", TableInfo.Column("description_fa", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("family_fa", TableInfo.Column("family_fa", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("family_en", TableInfo.Column("family_en", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("class_fa", TableInfo.Column("class_fa", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("class_en", TableInfo.Column("class_en", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("updated_at", TableInfo.Column("updated_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("images", TableInfo.Column("images", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("is_favorite", TableInfo.Column("is_favorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("is_bookmarked", TableInfo.Column("is_bookmarked", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("is_learned", TableInfo.Column("is_learned", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDiseases.put("personal_note", TableInfo.Column("personal_note", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDiseases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDiseases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDiseases: TableInfo = TableInfo("diseases", _columnsDiseases, _foreignKeysDiseases,
            _indicesDiseases)
        // The expected description is compared as a whole with what read finds on the open
        // connection; for example, a name_en column created NOT NULL would differ in its notNull
        // flag and fail.
        val _existingDiseases: TableInfo = read(connection, "diseases")
        if (!_infoDiseases.equals(_existingDiseases)) {
          // Returned as invalid with both descriptions, so the differing column can be read from
          // the message.
          return RoomOpenDelegate.ValidationResult(false, """
              |diseases(com.example.data.local.DiseaseEntity).
              | Expected:
              |${_infoDiseases}
              | Found:
              |${_existingDiseases}
              """.trimMargin())
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // There are no FTS shadow tables or views, so only diseases is tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "diseases")
  }

  public override fun clearAllTables() {
    // Empties the diseases table while keeping the table itself.
    super.performClear(false, "diseases")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Lists the converter classes the DAO needs, as reported by DiseaseDao_Impl, so Room can check
    // they were supplied.
    _typeConvertersMap.put(DiseaseDao::class, DiseaseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are declared, so schema changes rely on the destructive fallback set in
   * getDatabase.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun diseaseDao(): DiseaseDao = _diseaseDao.value
}
