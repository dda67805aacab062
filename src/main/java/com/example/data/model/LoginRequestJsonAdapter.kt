/*
 * Converts LoginRequest to and from a JSON object holding username and password strings. Both keys
 * are required and non-null. An explicit null fails as soon as it is read, an absent key fails
 * after the object closes, and unknown keys are skipped together with their values. Writing always
 * emits username then password.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  /**
   * One String adapter serves both fields; "username" only labels its error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * 34 is the length of "GeneratedJsonAdapter(LoginRequest)": 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  override fun fromJson(reader: JsonReader): LoginRequest {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 or 1 by position in options, and -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
                        username = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("username", "username", reader)
            }
        1 -> {
                        password = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("password", "password", reader)
            }
        -1 -> {
                        reader.skipName()
                        reader.skipValue()
            }
      }
    }
    reader.endObject()
    return LoginRequest(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  /**
   * A null request throws; wrap the adapter with nullSafe() to write JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
