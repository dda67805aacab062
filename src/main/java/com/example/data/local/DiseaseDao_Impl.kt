/*
 * Stores and reads disease records in a SQLite table named diseases through a Room database,
 * mapping each row to and from a DiseaseEntity of eighteen columns. Writes go through one shared
 * insert adapter or short UPDATE and DELETE statements, each run by performSuspending on a
 * writable connection inside a transaction. Reads prepare a SELECT, look up column indexes by
 * name, and copy each row into a new DiseaseEntity. The images column is converted by the one
 * shared Converters instance in both directions. getAllDiseases wraps that read in a Flow that
 * runs again whenever the diseases table changes, while the other reads return once.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.DiseaseImage

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Implements DiseaseDao on the given RoomDatabase, keeping no row data between calls, only the
 * database handle, one converter and one insert adapter built at construction.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class DiseaseDao_Impl(
  __db: RoomDatabase,
) : DiseaseDao {
  /**
   * Database that every method runs its statements on; assigned once in init from the constructor
   * parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance shared by the insert binding and all three row readers, so images are
   * written with fromImageList and read back with toImageList on the same object.
   */
  private val __converters: Converters = Converters()

  /**
   * Insert adapter for DiseaseEntity, built once in init and reused by both insert and insertAll.
   */
  private val __insertAdapterOfDiseaseEntity: EntityInsertAdapter<DiseaseEntity>
  /**
   * Both fields are assigned here, so the adapter exists before any DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDiseaseEntity = object : EntityInsertAdapter<DiseaseEntity>() {
      // The column list here and the indexes used in bind must stay in the same order: position 1
      // is id, 14 is images and 18 is personal_note, so adding or moving a column means shifting
      // every later index in bind. OR REPLACE means an entity whose id already exists replaces the
      // whole stored row, including is_favorite, is_bookmarked, is_learned and personal_note, with
      // whatever values the incoming entity carries.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `diseases` (`id`,`category`,`name_fa`,`name_en`,`agent_fa`,`agent_en`,`description_fa`,`family_fa`,`family_en`,`class_fa`,`class_en`,`created_at`,`updated_at`,`images`,`is_favorite`,`is_bookmarked`,`is_learned`,`personal_note`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the eighteen placeholders from one entity; the adapter calls this for each entity it
      // inserts.
      protected override fun bind(statement: SQLiteStatement, entity: DiseaseEntity) {
        // id is an Int widened to Long for SQLite's integer binding, so nothing is lost in this
        // direction.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.category)
        statement.bindText(3, entity.name_fa)
        // Nullable text fields go through bindNull so SQLite stores NULL rather than text; the
        // non-null fields category, name_fa, agent_fa, description_fa and personal_note are bound
        // directly.
        val _tmpName_en: String? = entity.name_en
        if (_tmpName_en == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpName_en)
        }
        statement.bindText(5, entity.agent_fa)
        val _tmpAgent_en: String? = entity.agent_en
        if (_tmpAgent_en == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAgent_en)
        }
        statement.bindText(7, entity.description_fa)
        val _tmpFamily_fa: String? = entity.family_fa
        if (_tmpFamily_fa == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpFamily_fa)
        }
        val _tmpFamily_en: String? = entity.family_en
        if (_tmpFamily_en == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFamily_en)
        }
        val _tmpClass_fa: String? = entity.class_fa
        if (_tmpClass_fa == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpClass_fa)
        }
        val _tmpClass_en: String? = entity.class_en
        if (_tmpClass_en == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpClass_en)
        }
        val _tmpCreated_at: String? = entity.created_at
        if (_tmpCreated_at == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCreated_at)
        }
        val _tmpUpdated_at: String? = entity.updated_at
        if (_tmpUpdated_at == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpUpdated_at)
        }
        // The image list is serialized by fromImageList; a null result is stored as NULL and a
        // string as text in column 14.
        val _tmpImages: List<DiseaseImage>? = entity.images
        val _tmp: String? = __converters.fromImageList(_tmpImages)
        if (_tmp == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp)
        }
        // Booleans are stored as the integers 1 or 0; the readers treat any nonzero value as true.
        val _tmp_1: Int = if (entity.is_favorite) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.is_bookmarked) 1 else 0
        statement.bindLong(16, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.is_learned) 1 else 0
        statement.bindLong(17, _tmp_3.toLong())
        // personal_note is non-null, so it is always bound as text, never NULL.
        statement.bindText(18, entity.personal_note)
      }
    }
  }

  /**
   * Inserts the whole list in one transaction on a writable connection, so an exception while
   * writing any entity rolls back the rows already written in this call; an empty list writes no
   * row.
   */
  public override suspend fun insertAll(diseases: List<DiseaseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiseaseEntity.insert(_connection, diseases)
  }

  /**
   * Single-entity form of insertAll, with the same OR REPLACE behaviour and its own transaction.
   */
  public override suspend fun insert(disease: DiseaseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDiseaseEntity.insert(_connection, disease)
  }

  /**
   * Returns a Flow that runs the query when collected and again each time Room records a write to
   * the diseases table, the one table named in the array passed to createFlow; each emission is a
   * freshly built list.
   */
  public override fun getAllDiseases(): Flow<List<DiseaseEntity>> {
    // ORDER BY id DESC puts the highest id first: stored ids 2, 7 and 5 come back as 7, 5, 2.
    val _sql: String = "SELECT * FROM diseases ORDER BY id DESC"
    // The false argument runs each query outside a transaction.
    return createFlow(__db, false, arrayOf("diseases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per query, not once per row; getColumnIndexOrThrow
        // throws if the SELECT * result lacks a named column, so a table missing any of these
        // eighteen columns fails the whole read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfNameFa: Int = getColumnIndexOrThrow(_stmt, "name_fa")
        val _columnIndexOfNameEn: Int = getColumnIndexOrThrow(_stmt, "name_en")
        val _columnIndexOfAgentFa: Int = getColumnIndexOrThrow(_stmt, "agent_fa")
        val _columnIndexOfAgentEn: Int = getColumnIndexOrThrow(_stmt, "agent_en")
        val _columnIndexOfDescriptionFa: Int = getColumnIndexOrThrow(_stmt, "description_fa")
        val _columnIndexOfFamilyFa: Int = getColumnIndexOrThrow(_stmt, "family_fa")
        val _columnIndexOfFamilyEn: Int = getColumnIndexOrThrow(_stmt, "family_en")
        val _columnIndexOfClassFa: Int = getColumnIndexOrThrow(_stmt, "class_fa")
        val _columnIndexOfClassEn: Int = getColumnIndexOrThrow(_stmt, "class_en")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "is_bookmarked")
        val _columnIndexOfIsLearned: Int = getColumnIndexOrThrow(_stmt, "is_learned")
        val _columnIndexOfPersonalNote: Int = getColumnIndexOrThrow(_stmt, "personal_note")
        // Stays an empty list, not null, when the table has no rows.
        val _result: MutableList<DiseaseEntity> = mutableListOf()
        // step returns true while a row is available and false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: DiseaseEntity
          val _tmpId: Int
          // id is read as Long and narrowed with toInt, which keeps only the low 32 bits of the
          // stored value.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          // Required text columns are read without an isNull check, matching the non-null
          // constructor parameters they feed.
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpName_fa: String
          _tmpName_fa = _stmt.getText(_columnIndexOfNameFa)
          // Each nullable column is checked with isNull first, so a SQL NULL becomes Kotlin null
          // instead of being read as text.
          val _tmpName_en: String?
          if (_stmt.isNull(_columnIndexOfNameEn)) {
            _tmpName_en = null
          } else {
            _tmpName_en = _stmt.getText(_columnIndexOfNameEn)
          }
          val _tmpAgent_fa: String
          _tmpAgent_fa = _stmt.getText(_columnIndexOfAgentFa)
          val _tmpAgent_en: String?
          if (_stmt.isNull(_columnIndexOfAgentEn)) {
            _tmpAgent_en = null
          } else {
            _tmpAgent_en = _stmt.getText(_columnIndexOfAgentEn)
          }
          val _tmpDescription_fa: String
          _tmpDescription_fa = _stmt.getText(_columnIndexOfDescriptionFa)
          val _tmpFamily_fa: String?
          if (_stmt.isNull(_columnIndexOfFamilyFa)) {
            _tmpFamily_fa = null
          } else {
            _tmpFamily_fa = _stmt.getText(_columnIndexOfFamilyFa)
          }
          val _tmpFamily_en: String?
          if (_stmt.isNull(_columnIndexOfFamilyEn)) {
            _tmpFamily_en = null
          } else {
            _tmpFamily_en = _stmt.getText(_columnIndexOfFamilyEn)
          }
          val _tmpClass_fa: String?
          if (_stmt.isNull(_columnIndexOfClassFa)) {
            _tmpClass_fa = null
          } else {
            _tmpClass_fa = _stmt.getText(_columnIndexOfClassFa)
          }
          val _tmpClass_en: String?
          if (_stmt.isNull(_columnIndexOfClassEn)) {
            _tmpClass_en = null
          } else {
            _tmpClass_en = _stmt.getText(_columnIndexOfClassEn)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpUpdated_at: String?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt)
          }
          // The raw images text, or null, is held here and handed to the converter below.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfImages)
          }
          val _tmpImages: List<DiseaseImage>?
          // A NULL images column is still passed to toImageList, which reads it as an empty list.
          _tmpImages = __converters.toImageList(_tmp)
          val _tmpIs_favorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          // Any nonzero integer reads as true and only 0 reads as false, mirroring the 1 or 0
          // written by bind.
          _tmpIs_favorite = _tmp_1 != 0
          val _tmpIs_bookmarked: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIs_bookmarked = _tmp_2 != 0
          val _tmpIs_learned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLearned).toInt()
          _tmpIs_learned = _tmp_3 != 0
          val _tmpPersonal_note: String
          _tmpPersonal_note = _stmt.getText(_columnIndexOfPersonalNote)
          // Arguments are positional, so their order must match the DiseaseEntity constructor;
          // swapping two fields of the same type, such as name_fa and agent_fa, would still
          // compile but store each value in the other field.
          _item = DiseaseEntity(_tmpId,_tmpCategory,_tmpName_fa,_tmpName_en,_tmpAgent_fa,_tmpAgent_en,_tmpDescription_fa,_tmpFamily_fa,_tmpFamily_en,_tmpClass_fa,_tmpClass_en,_tmpCreated_at,_tmpUpdated_at,_tmpImages,_tmpIs_favorite,_tmpIs_bookmarked,_tmpIs_learned,_tmpPersonal_note)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs whether mapping succeeds or a getter throws, so the prepared statement is always
        // released.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllDiseases, but run once and returned directly; a change to
   * the mapping has to be repeated in all three readers.
   */
  public override suspend fun getAllDiseasesSync(): List<DiseaseEntity> {
    val _sql: String = "SELECT * FROM diseases ORDER BY id DESC"
    // The true and false arguments ask for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfNameFa: Int = getColumnIndexOrThrow(_stmt, "name_fa")
        val _columnIndexOfNameEn: Int = getColumnIndexOrThrow(_stmt, "name_en")
        val _columnIndexOfAgentFa: Int = getColumnIndexOrThrow(_stmt, "agent_fa")
        val _columnIndexOfAgentEn: Int = getColumnIndexOrThrow(_stmt, "agent_en")
        val _columnIndexOfDescriptionFa: Int = getColumnIndexOrThrow(_stmt, "description_fa")
        val _columnIndexOfFamilyFa: Int = getColumnIndexOrThrow(_stmt, "family_fa")
        val _columnIndexOfFamilyEn: Int = getColumnIndexOrThrow(_stmt, "family_en")
        val _columnIndexOfClassFa: Int = getColumnIndexOrThrow(_stmt, "class_fa")
        val _columnIndexOfClassEn: Int = getColumnIndexOrThrow(_stmt, "class_en")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "is_bookmarked")
        val _columnIndexOfIsLearned: Int = getColumnIndexOrThrow(_stmt, "is_learned")
        val _columnIndexOfPersonalNote: Int = getColumnIndexOrThrow(_stmt, "personal_note")
        val _result: MutableList<DiseaseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DiseaseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpName_fa: String
          _tmpName_fa = _stmt.getText(_columnIndexOfNameFa)
          val _tmpName_en: String?
          if (_stmt.isNull(_columnIndexOfNameEn)) {
            _tmpName_en = null
          } else {
            _tmpName_en = _stmt.getText(_columnIndexOfNameEn)
          }
          val _tmpAgent_fa: String
          _tmpAgent_fa = _stmt.getText(_columnIndexOfAgentFa)
          val _tmpAgent_en: String?
          if (_stmt.isNull(_columnIndexOfAgentEn)) {
            _tmpAgent_en = null
          } else {
            _tmpAgent_en = _stmt.getText(_columnIndexOfAgentEn)
          }
          val _tmpDescription_fa: String
          _tmpDescription_fa = _stmt.getText(_columnIndexOfDescriptionFa)
          val _tmpFamily_fa: String?
          if (_stmt.isNull(_columnIndexOfFamilyFa)) {
            _tmpFamily_fa = null
          } else {
            _tmpFamily_fa = _stmt.getText(_columnIndexOfFamilyFa)
          }
          val _tmpFamily_en: String?
          if (_stmt.isNull(_columnIndexOfFamilyEn)) {
            _tmpFamily_en = null
          } else {
            _tmpFamily_en = _stmt.getText(_columnIndexOfFamilyEn)
          }
          val _tmpClass_fa: String?
          if (_stmt.isNull(_columnIndexOfClassFa)) {
            _tmpClass_fa = null
          } else {
            _tmpClass_fa = _stmt.getText(_columnIndexOfClassFa)
          }
          val _tmpClass_en: String?
          if (_stmt.isNull(_columnIndexOfClassEn)) {
            _tmpClass_en = null
          } else {
            _tmpClass_en = _stmt.getText(_columnIndexOfClassEn)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpUpdated_at: String?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfImages)
          }
          val _tmpImages: List<DiseaseImage>?
          _tmpImages = __converters.toImageList(_tmp)
          val _tmpIs_favorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIs_favorite = _tmp_1 != 0
          val _tmpIs_bookmarked: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIs_bookmarked = _tmp_2 != 0
          val _tmpIs_learned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLearned).toInt()
          _tmpIs_learned = _tmp_3 != 0
          val _tmpPersonal_note: String
          _tmpPersonal_note = _stmt.getText(_columnIndexOfPersonalNote)
          _item = DiseaseEntity(_tmpId,_tmpCategory,_tmpName_fa,_tmpName_en,_tmpAgent_fa,_tmpAgent_en,_tmpDescription_fa,_tmpFamily_fa,_tmpFamily_en,_tmpClass_fa,_tmpClass_en,_tmpCreated_at,_tmpUpdated_at,_tmpImages,_tmpIs_favorite,_tmpIs_bookmarked,_tmpIs_learned,_tmpPersonal_note)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by its id and returns null when no row has that id.
   */
  public override suspend fun getDiseaseById(id: Int): DiseaseEntity? {
    // LIMIT 1 makes SQLite stop after the first match.
    val _sql: String = "SELECT * FROM diseases WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1; the single ? takes the id.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfNameFa: Int = getColumnIndexOrThrow(_stmt, "name_fa")
        val _columnIndexOfNameEn: Int = getColumnIndexOrThrow(_stmt, "name_en")
        val _columnIndexOfAgentFa: Int = getColumnIndexOrThrow(_stmt, "agent_fa")
        val _columnIndexOfAgentEn: Int = getColumnIndexOrThrow(_stmt, "agent_en")
        val _columnIndexOfDescriptionFa: Int = getColumnIndexOrThrow(_stmt, "description_fa")
        val _columnIndexOfFamilyFa: Int = getColumnIndexOrThrow(_stmt, "family_fa")
        val _columnIndexOfFamilyEn: Int = getColumnIndexOrThrow(_stmt, "family_en")
        val _columnIndexOfClassFa: Int = getColumnIndexOrThrow(_stmt, "class_fa")
        val _columnIndexOfClassEn: Int = getColumnIndexOrThrow(_stmt, "class_en")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "is_bookmarked")
        val _columnIndexOfIsLearned: Int = getColumnIndexOrThrow(_stmt, "is_learned")
        val _columnIndexOfPersonalNote: Int = getColumnIndexOrThrow(_stmt, "personal_note")
        val _result: DiseaseEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpName_fa: String
          _tmpName_fa = _stmt.getText(_columnIndexOfNameFa)
          val _tmpName_en: String?
          if (_stmt.isNull(_columnIndexOfNameEn)) {
            _tmpName_en = null
          } else {
            _tmpName_en = _stmt.getText(_columnIndexOfNameEn)
          }
          val _tmpAgent_fa: String
          _tmpAgent_fa = _stmt.getText(_columnIndexOfAgentFa)
          val _tmpAgent_en: String?
          if (_stmt.isNull(_columnIndexOfAgentEn)) {
            _tmpAgent_en = null
          } else {
            _tmpAgent_en = _stmt.getText(_columnIndexOfAgentEn)
          }
          val _tmpDescription_fa: String
          _tmpDescription_fa = _stmt.getText(_columnIndexOfDescriptionFa)
          val _tmpFamily_fa: String?
          if (_stmt.isNull(_columnIndexOfFamilyFa)) {
            _tmpFamily_fa = null
          } else {
            _tmpFamily_fa = _stmt.getText(_columnIndexOfFamilyFa)
          }
          val _tmpFamily_en: String?
          if (_stmt.isNull(_columnIndexOfFamilyEn)) {
            _tmpFamily_en = null
          } else {
            _tmpFamily_en = _stmt.getText(_columnIndexOfFamilyEn)
          }
          val _tmpClass_fa: String?
          if (_stmt.isNull(_columnIndexOfClassFa)) {
            _tmpClass_fa = null
          } else {
            _tmpClass_fa = _stmt.getText(_columnIndexOfClassFa)
          }
          val _tmpClass_en: String?
          if (_stmt.isNull(_columnIndexOfClassEn)) {
            _tmpClass_en = null
          } else {
            _tmpClass_en = _stmt.getText(_columnIndexOfClassEn)
          }
          val _tmpCreated_at: String?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreated_at = null
          } else {
            _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          val _tmpUpdated_at: String?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdated_at = null
          } else {
            _tmpUpdated_at = _stmt.getText(_columnIndexOfUpdatedAt)
          }
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfImages)
          }
          val _tmpImages: List<DiseaseImage>?
          _tmpImages = __converters.toImageList(_tmp)
          val _tmpIs_favorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIs_favorite = _tmp_1 != 0
          val _tmpIs_bookmarked: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
          _tmpIs_bookmarked = _tmp_2 != 0
          val _tmpIs_learned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsLearned).toInt()
          _tmpIs_learned = _tmp_3 != 0
          val _tmpPersonal_note: String
          _tmpPersonal_note = _stmt.getText(_columnIndexOfPersonalNote)
          _result = DiseaseEntity(_tmpId,_tmpCategory,_tmpName_fa,_tmpName_en,_tmpAgent_fa,_tmpAgent_en,_tmpDescription_fa,_tmpFamily_fa,_tmpFamily_en,_tmpClass_fa,_tmpClass_en,_tmpCreated_at,_tmpUpdated_at,_tmpImages,_tmpIs_favorite,_tmpIs_bookmarked,_tmpIs_learned,_tmpPersonal_note)
        } else {
          // No row matched the id, so the caller gets null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_favorite to 1 or 0 on the row with that id; when no row matches, the statement changes
   * nothing, raises no error, and the method does not report how many rows changed.
   */
  public override suspend fun updateFavorite(id: Int, isFavorite: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE diseases SET is_favorite = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isFavorite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // The second placeholder is the WHERE id; binding order follows the order of the ? marks in
      // the SQL.
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      // One step executes the UPDATE, which returns no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same pattern as updateFavorite, applied to is_bookmarked.
   */
  public override suspend fun updateBookmark(id: Int, isBookmarked: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE diseases SET is_bookmarked = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isBookmarked) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same pattern as updateFavorite, applied to is_learned.
   */
  public override suspend fun updateLearned(id: Int, isLearned: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE diseases SET is_learned = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isLearned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites personal_note on the row with that id; the note is bound as text, so it never
   * becomes NULL through this method.
   */
  public override suspend fun updateNote(id: Int, note: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE diseases SET personal_note = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, note)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row in one statement; an active getAllDiseases collector then receives an empty
   * list.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM diseases"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes rows whose id lies between 101 and 110; SQL BETWEEN includes both ends, so ids 101
   * through 110, up to ten rows, are removed.
   */
  public override suspend fun deleteFakeDiseases(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM diseases WHERE id BETWEEN 101 AND 110"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Keeps only rows whose id appears in serverIds and deletes all the others. The SQL is rebuilt
   * on every call because the placeholder count follows the list size: for [4, 9] it becomes
   * DELETE FROM diseases WHERE id NOT IN (?,?), with 4 bound at index 1 and 9 at index 2.
   */
  public override suspend fun deleteNotIn(serverIds: List<Int>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM diseases WHERE id NOT IN (")
    // With an empty list no placeholders are written and the SQL ends in NOT IN (), which SQLite
    // accepts and treats as true for every row, so every row is deleted.
    val _inputSize: Int = serverIds.size
    // appendPlaceholders writes one comma-separated ? per id, and each needs its own bound
    // parameter, so the list size is bounded by SQLite's maximum number of host parameters.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // _argIndex rises once per id so the nth id fills the nth placeholder; a duplicate id simply
    // fills an extra placeholder with the same value.
    var _argIndex: Int = 1
    try {
      for (_item: Int in serverIds) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list; the only converter this class uses is the Converters instance it
     * creates itself at construction.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
