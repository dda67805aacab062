/*
 * Converts InteractRequest to and from a two-key JSON object, with action as a string and value as
 * any JSON value. Reading matches keys against the name table and skips unknown keys. It fails if
 * either key is absent or explicitly null, and a repeated key keeps the last value. Writing always
 * emits action then value.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InteractRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InteractRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action", "value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * Moshi's Object adapter reads JSON objects as maps, arrays as lists and numbers as Double, so a
   * value sent as 5 comes back as 5.0. When writing, it picks an adapter from the runtime class of
   * the value.
   */
  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "value")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InteractRequest").append(')') }

  override fun fromJson(reader: JsonReader): InteractRequest {
    var action: String? = null
    var value_: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
                        action = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("action", "action", reader)
            }
        1 -> {
                        value_ = anyAdapter.fromJson(reader) ?: throw
                    // "value__" is the property name shown in the error, and "value" is the JSON
                    // key.
                    Util.unexpectedNull("value__", "value", reader)
            }
        -1 -> {
                        reader.skipName()
                        reader.skipValue()
            }
      }
    }
    reader.endObject()
    return InteractRequest(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  /**
   * A null request throws; wrap the adapter with nullSafe() to write JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: InteractRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("value")
    anyAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
