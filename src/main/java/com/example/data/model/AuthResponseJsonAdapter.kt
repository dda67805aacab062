/*
 * Reads and writes AuthResponse as a JSON object with the keys token, role, username, message and
 * error. fromJson matches each name against a prebuilt options table, stores the value and clears
 * that field's bit in mask0; unknown names are skipped. When every key was seen it calls the plain
 * constructor, otherwise a constructor that takes the mask fills in defaults. toJson writes all
 * five names in fixed order through one nullable string adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AuthResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AuthResponse>() {
  /**
   * The index order here must match the when branches in fromJson, from 0 for token to 4 for
   * error.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "role", "username",
      "message", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  @Volatile
  private var constructorRef: Constructor<AuthResponse>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AuthResponse").append(')') }

  override fun fromJson(reader: JsonReader): AuthResponse {
    var token: String? = null
    var role: String? = null
    var username: String? = null
    var message: String? = null
    var error: String? = null
    // Starts with all 32 bits set; reading a key clears its bit, so a bit still set means that key
    // was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          role = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was present. For example,
    // reading only token and role leaves 0xfffffffc, with bits 2 to 4 still set, so the path below
    // runs.
    if (mask0 == 0xffffffe0.toInt()) {
      return AuthResponse(
        token = token,
        role = role,
        username = username,
        message = message,
        error = error,
      )
    }
    // Looks up once, and caches, the constructor that takes the five values, the int mask and a
    // marker. For each set bit it uses that property's declared default, here null for all five.
    val localConstructor: Constructor<AuthResponse> = constructorRef ?:
        AuthResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      token,
      role,
      username,
      message,
      error,
      mask0,
      null,
    )
  }

  /**
   * Null fields go to the writer as JSON null; whether their names then appear depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: AuthResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("role")
    nullableStringAdapter.toJson(writer, value_.role)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
