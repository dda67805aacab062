/*
 * Converts Disease objects to and from JSON objects with Moshi, using one delegate adapter per
 * value type. Reading walks the object's keys and matches each against a fixed name table. It
 * stores each value in a local and clears a bit in a mask for each optional field that appeared.
 * After the object closes, required fields are checked, and the mask chooses between calling the
 * Disease constructor directly and a reflective call of its default-filling constructor, which is
 * looked up once and cached. Writing emits all eighteen keys in one fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds the name table and the per-type delegates obtained from the given Moshi instance, none of
 * which change after construction. It also holds a constructor cache that is filled on the first
 * read that leaves an optional field out.
 */
@Suppress("unused")
public class DiseaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Disease>() {
  /**
   * The index in this table is what selectName returns, so the order must match the when branches
   * in fromJson: 0 is id, 3 is name_en and 17 is personal_note.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "category", "name_fa",
      "name_en", "agent_fa", "agent_en", "description_fa", "family_fa", "family_en", "class_fa",
      "class_en", "created_at", "updated_at", "images", "is_favorite", "is_bookmarked", "is_learned",
      "personal_note")

  /**
   * The last argument only names the property in Moshi's error messages. Each delegate is shared
   * by every field of its type, so this name need not match the field being read.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name_en")

  private val nullableListOfDiseaseImageAdapter: JsonAdapter<List<DiseaseImage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DiseaseImage::class.java),
      emptySet(), "images")

  /**
   * Uses the boxed Boolean class so that JSON null can be read and written as a Kotlin null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "is_favorite")

  /**
   * Volatile so a constructor stored by one thread is seen by others; concurrent first uses may
   * each look it up and store it, which only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Disease>? = null

  /**
   * Capacity 29 is the length of "GeneratedJsonAdapter(Disease)": 21 + 7 + 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Disease").append(')') }

  /**
   * Required fields (id, category, name_fa, agent_fa, description_fa) throw on an explicit JSON
   * null while reading, and throw after the object closes if absent. Optional fields accept null.
   * A repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): Disease {
    var id: Int? = null
    var category: String? = null
    var name_fa: String? = null
    var name_en: String? = null
    var agent_fa: String? = null
    var agent_en: String? = null
    var description_fa: String? = null
    var family_fa: String? = null
    var family_en: String? = null
    var class_fa: String? = null
    var class_en: String? = null
    var created_at: String? = null
    var updated_at: String? = null
    var images: List<DiseaseImage>? = null
    var is_favorite: Boolean? = null
    var is_bookmarked: Boolean? = null
    var is_learned: Boolean? = null
    var personal_note: String? = null
    // Starts with every bit set. Bit n stands for constructor parameter n, and a cleared bit means
    // that parameter was present in the JSON, even as null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
                        id = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("id", "id", reader)
            }
        1 -> {
                        category = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("category", "category", reader)
            }
        2 -> {
                        name_fa = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("name_fa", "name_fa", reader)
            }
        3 -> {
                        name_en = nullableStringAdapter.fromJson(reader)
                        // 0x8 is bit 3, the position of name_en in the constructor parameter list;
                        // each optional branch clears the bit at its own parameter index.
                        mask0 = mask0 and 0x8.inv()
            }
        4 -> {
                        agent_fa = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("agent_fa", "agent_fa", reader)
            }
        5 -> {
                        agent_en = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x20.inv()
            }
        6 -> {
                        description_fa = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("description_fa", "description_fa", reader)
            }
        7 -> {
                        family_fa = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x80.inv()
            }
        8 -> {
                        family_en = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x100.inv()
            }
        9 -> {
                        class_fa = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x200.inv()
            }
        10 -> {
                        class_en = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x400.inv()
            }
        11 -> {
                        created_at = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x800.inv()
            }
        12 -> {
                        updated_at = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x1000.inv()
            }
        13 -> {
                        images = nullableListOfDiseaseImageAdapter.fromJson(reader)
                        mask0 = mask0 and 0x2000.inv()
            }
        14 -> {
                        is_favorite = nullableBooleanAdapter.fromJson(reader)
                        mask0 = mask0 and 0x4000.inv()
            }
        15 -> {
                        is_bookmarked = nullableBooleanAdapter.fromJson(reader)
                        mask0 = mask0 and 0x8000.inv()
            }
        16 -> {
                        is_learned = nullableBooleanAdapter.fromJson(reader)
                        mask0 = mask0 and 0x10000.inv()
            }
        17 -> {
                        personal_note = nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x20000.inv()
            }
        -1 -> {
                        // selectName returns -1 for names not in options. The name and then its
                        // whole value, nested content included, are skipped so the reader stays
                        // positioned at the next key.
                        reader.skipName()
                        reader.skipValue()
            }
      }
    }
    reader.endObject()
    // 0xfffc0057 is the mask with bits 3, 5 and 7 to 17 cleared, meaning every optional key was
    // seen. Bits 0, 1, 2, 4 and 6 belong to required parameters and never clear. If only
    // personal_note is missing, bit 17 stays set and mask0 is 0xfffe0057, so the reflective path
    // runs and Disease's own default applies.
    if (mask0 == 0xfffc0057.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
        return Disease(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          category = category ?: throw Util.missingProperty("category", "category", reader),
          name_fa = name_fa ?: throw Util.missingProperty("name_fa", "name_fa", reader),
          name_en = name_en,
          agent_fa = agent_fa ?: throw Util.missingProperty("agent_fa", "agent_fa", reader),
          agent_en = agent_en,
          description_fa = description_fa ?: throw Util.missingProperty("description_fa",
              "description_fa", reader),
          family_fa = family_fa,
          family_en = family_en,
          class_fa = class_fa,
          class_en = class_en,
          created_at = created_at,
          updated_at = updated_at,
          images = images,
          is_favorite = is_favorite,
          is_bookmarked = is_bookmarked,
          is_learned = is_learned,
          personal_note = personal_note
      )
    } else {
      // Looks up the Kotlin default-argument constructor: the eighteen parameters in declaration
      // order, then the Int mask, then the DefaultConstructorMarker type. These types must change
      // together with Disease's parameters.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Disease> = this.constructorRef ?:
          Disease::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          List::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each parameter whose bit is still set in mask0 takes its declared default, and the value
      // passed at that position is ignored. The marker argument is always null.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          category ?: throw Util.missingProperty("category", "category", reader),
          name_fa ?: throw Util.missingProperty("name_fa", "name_fa", reader),
          name_en,
          agent_fa ?: throw Util.missingProperty("agent_fa", "agent_fa", reader),
          agent_en,
          description_fa ?: throw Util.missingProperty("description_fa", "description_fa", reader),
          family_fa,
          family_en,
          class_fa,
          class_en,
          created_at,
          updated_at,
          images,
          is_favorite,
          is_bookmarked,
          is_learned,
          personal_note,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Nullable fields are written through adapters that accept null, and whether a null entry
   * appears depends on the writer's serializeNulls setting. A null Disease throws unless this
   * adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Disease?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("name_fa")
    stringAdapter.toJson(writer, value_.name_fa)
    writer.name("name_en")
    nullableStringAdapter.toJson(writer, value_.name_en)
    writer.name("agent_fa")
    stringAdapter.toJson(writer, value_.agent_fa)
    writer.name("agent_en")
    nullableStringAdapter.toJson(writer, value_.agent_en)
    writer.name("description_fa")
    stringAdapter.toJson(writer, value_.description_fa)
    writer.name("family_fa")
    nullableStringAdapter.toJson(writer, value_.family_fa)
    writer.name("family_en")
    nullableStringAdapter.toJson(writer, value_.family_en)
    writer.name("class_fa")
    nullableStringAdapter.toJson(writer, value_.class_fa)
    writer.name("class_en")
    nullableStringAdapter.toJson(writer, value_.class_en)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.created_at)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updated_at)
    writer.name("images")
    nullableListOfDiseaseImageAdapter.toJson(writer, value_.images)
    writer.name("is_favorite")
    nullableBooleanAdapter.toJson(writer, value_.is_favorite)
    writer.name("is_bookmarked")
    nullableBooleanAdapter.toJson(writer, value_.is_bookmarked)
    writer.name("is_learned")
    nullableBooleanAdapter.toJson(writer, value_.is_learned)
    writer.name("personal_note")
    nullableStringAdapter.toJson(writer, value_.personal_note)
    writer.endObject()
  }
}
