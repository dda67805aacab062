/*
 * Converts StatsData to and from JSON in which all three keys are optional. fromJson records each
 * key it reads as a cleared bit in mask0. When all three keys are present it calls the plain
 * constructor. Otherwise it calls a reflectively found constructor that lets Kotlin fill the
 * declared defaults for the missing fields. That constructor is looked up once and kept in
 * constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class StatsDataJsonAdapter(moshi: Moshi) : JsonAdapter<StatsData>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("total_diseases", "total_images", "categories")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "total_diseases")

  private val listOfCategoryStatAdapter: JsonAdapter<List<CategoryStat>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryStat::class.java),
      emptySet(), "categories")

  /**
   * The lookup runs on the first object that lacks a key and is reused afterwards; two threads may
   * both look it up, and each finds the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<StatsData>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StatsData").append(')')
    }

  override fun fromJson(reader: JsonReader): StatsData {
    var total_diseases: Int? = 0
    var total_images: Int? = 0
    var categories: List<CategoryStat>? = null
    // Starts with every bit set; bits 0, 1 and 2 stand for total_diseases, total_images and
    // categories and are cleared when their key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total_diseases = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_diseases",
              "total_diseases", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          total_images = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_images",
              "total_images", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null is rejected here instead of falling back to the empty-list default.
          categories = listOfCategoryStatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "categories", "categories", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all three keys read, only the low three bits are clear, giving 0xfffffff8. For example,
    // JSON holding only total_images leaves mask0 at 0xfffffffd, so the else branch runs and the
    // still-set bits 0 and 2 make the constructor use 0 and an empty list.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StatsData(
          total_diseases = total_diseases!!,
          total_images = total_images!!,
          categories = categories!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StatsData> = this.constructorRef ?:
          StatsData::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(total_diseases, total_images, categories, mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: StatsData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total_diseases")
    intAdapter.toJson(writer, value_.total_diseases)
    writer.name("total_images")
    intAdapter.toJson(writer, value_.total_images)
    writer.name("categories")
    listOfCategoryStatAdapter.toJson(writer, value_.categories)
    writer.endObject()
  }
}
