/*
 * Converts StatsResponse to and from JSON with success and data both optional. fromJson tracks the
 * keys it read in mask0. It uses the plain constructor only when both keys were present, and
 * otherwise a cached reflective constructor that applies the declared defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class StatsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StatsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStatsDataAdapter: JsonAdapter<StatsData?> =
      moshi.adapter(StatsData::class.java, emptySet(), "data")

  /**
   * Filled on the first object missing a key and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<StatsResponse>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StatsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): StatsResponse {
    // The false here is only a placeholder: when success is absent its mask bit stays set, and the
    // reflective constructor yields the default true instead.
    var success: Boolean? = false
    var data: StatsData? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // data accepts an explicit null and still clears bit 1, which gives the same null as the
          // default.
          data = nullableStatsDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears bits 0 and 1, leaving 0xfffffffc; JSON with only data leaves
    // 0xfffffffe and takes the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StatsResponse(
          success = success!!,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StatsResponse> = this.constructorRef ?:
          StatsResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          StatsData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(success, data, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: StatsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    // The data key is written even when data is null.
    writer.name("data")
    nullableStatsDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
