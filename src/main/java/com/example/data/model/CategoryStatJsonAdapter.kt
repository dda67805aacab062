/*
 * Converts CategoryStat to and from a JSON object with keys category and count. Neither property
 * has a default, so fromJson reads into nullable locals and checks them only once the object ends.
 * It needs no bit mask or reflective constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CategoryStatJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CategoryStat>() {
  private val options: JsonReader.Options = JsonReader.Options.of("category", "count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("CategoryStat").append(')') }

  override fun fromJson(reader: JsonReader): CategoryStat {
    var category: String? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with a JSON null fails at once through unexpectedNull.
        0 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is reported by missingProperty only after the whole object is
    // read; for example, {"category":"x"} fails on count.
    return CategoryStat(
      category = category ?: throw Util.missingProperty("category", "category", reader),
      count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  /**
   * Both properties are non-null, so the output always carries both keys.
   */
  override fun toJson(writer: JsonWriter, value_: CategoryStat?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
