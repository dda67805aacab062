/*
 * Converts CategoriesResponse to and from a JSON object with keys success, count and data. Unknown
 * keys are skipped. Each known key read clears one bit of mask0. With all three bits cleared the
 * plain constructor is called; otherwise a reflectively found constructor taking the mask applies
 * the class defaults for the absent keys. toJson always writes all three keys in fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CategoriesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CategoriesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "count", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  private val listOfCategoryStatAdapter: JsonAdapter<List<CategoryStat>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryStat::class.java),
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<CategoriesResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CategoriesResponse").append(')') }

  override fun fromJson(reader: JsonReader): CategoriesResponse {
    // These starting values are placeholders. They are used only when their bit gets cleared;
    // otherwise the class default applies, which for success is true, not false.
    var success: Boolean? = false
    var count: Int? = 0
    var data_: List<CategoryStat>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key present with a JSON null throws for all three fields instead of falling back to
          // a default.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          data_ = listOfCategoryStatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
              "data", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three keys were read. For example, {"count":3,"data":[]} leaves
    // 0xfffffff9 with bit 0 set, so the mask constructor gives success = true.
    if (mask0 == 0xfffffff8.toInt()) {
      return CategoriesResponse(
        success = success!!,
        count = count!!,
        data = data_ as List<CategoryStat>,
      )
    }
    // Cached after the first lookup; its parameters are the three values, the int mask, and a
    // marker passed as null.
    val localConstructor: Constructor<CategoriesResponse> = constructorRef ?:
        CategoriesResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      success,
      count,
      data_,
      mask0,
      null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CategoriesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("data")
    listOfCategoryStatAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
