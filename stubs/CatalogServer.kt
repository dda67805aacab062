/*
 * Stand-in for the catalog server, for tests and the launcher: the real server can't be had here.
 * It answers the routes PathodexApiService calls from in-memory state seeded by stubs/catalog.json
 * and serves the PNGs in stubs/images/, on 127.0.0.1 at a free port.
 */
package com.example.stubs

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Loads its state from the data file once, on the first start(), then sends each request through
 * handle into route, which runs under the object's own lock, so the account, token and mark maps
 * change one request at a time, and reset() takes the same lock. An exception thrown inside a
 * route becomes a 500 text reply. Login and register hand out a random token that maps back to a
 * username. A later request that carries "Bearer" and that token gets back, from api/diseases, the
 * entries with that user's favorite, bookmark, learned and note values, which interact stores per
 * username and disease id.
 */
object CatalogServer {
    private class Image(val url: String)

    private data class Entry(
        val id: Int,
        val category: String,
        val name_fa: String,
        val name_en: String? = null,
        val agent_fa: String,
        val agent_en: String? = null,
        val description_fa: String,
        val family_fa: String? = null,
        val family_en: String? = null,
        val class_fa: String? = null,
        val class_en: String? = null,
        val created_at: String? = null,
        val updated_at: String? = null,
        val images: List<Image>? = null,
        val is_favorite: Boolean? = null,
        val is_bookmarked: Boolean? = null,
        val is_learned: Boolean? = null,
        val personal_note: String? = null
    )

    private class Owner(val username: String, val password: String)

    private class DataFile(val owner: Owner, val diseases: List<Entry>)

    private class Account(var password: String, val role: String)

    private class Marks(
        var favorite: Boolean = false,
        var bookmark: Boolean = false,
        var learned: Boolean = false,
        var note: String = ""
    )

    private class Reply(val status: Int, val body: ByteArray, val type: String)

    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val dataDir: File by lazy { locateDataDir() }

    private var baseUrl: String? = null
    private var catalog: List<Entry> = emptyList()
    private val accounts = mutableMapOf<String, Account>()
    private val tokens = mutableMapOf<String, String>()
    private val marks = mutableMapOf<Pair<String, Int>, Marks>()

    /** Starts the server once per JVM and returns its base URL, e.g. "http://127.0.0.1:41234/". */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        load()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.executor = Executors.newCachedThreadPool { task ->
            Thread(task, "catalog-stand-in").apply { isDaemon = true }
        }
        server.createContext("/") { exchange -> handle(exchange) }
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        val starter = Thread { server.start() }
        starter.isDaemon = true
        starter.start()
        starter.join()
        return "http://127.0.0.1:${server.address.port}/".also { baseUrl = it }
    }

    /** While set, every connection is dropped unanswered, as with a server that is down. */
    @Volatile
    var offline = false

    /** While set, api/diseases answers an empty list. */
    @Volatile
    var emptyCatalog = false

    /** Puts the state back as the data file seeds it: its catalog, only the owner, no sessions. */
    @Synchronized
    fun reset() {
        offline = false
        emptyCatalog = false
        load()
    }

    private fun load() {
        val data = moshi.adapter(DataFile::class.java).fromJson(File(dataDir, "catalog.json").readText())
            ?: error("stubs/catalog.json is empty")
        catalog = data.diseases
        accounts.clear()
        accounts[data.owner.username] = Account(data.owner.password, "owner")
        tokens.clear()
        marks.clear()
    }

    private fun locateDataDir(): File {
        val candidates = mutableListOf(File("stubs").absoluteFile)
        // Started from another directory: look upward from where this class was loaded.
        val classes = runCatching {
            File(CatalogServer::class.java.protectionDomain.codeSource.location.toURI())
        }.getOrNull()
        generateSequence(classes) { it.parentFile }.forEach { candidates.add(File(it, "stubs")) }
        return candidates.firstOrNull { File(it, "catalog.json").isFile }
            ?: error("stubs/catalog.json not found from ${File("").absolutePath}")
    }

    private fun handle(exchange: HttpExchange) {
        if (offline) return exchange.close()
        try {
            val reply = try {
                synchronized(this) { route(exchange) }
            } catch (e: Exception) {
                text(500, "خطای داخلی سرور: ${e.message}")
            }
            exchange.responseHeaders.set("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.write(reply.body)
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.rawPath
        val interact = Regex("/api/diseases/([^/]+)/interact").matchEntire(path)
        return when {
            method == "GET" && path == "/api/diseases" ->
                json(200, if (emptyCatalog) emptyList() else catalog.map { personalise(it, userOf(exchange)) })
            method == "POST" && interact != null -> interact(exchange, interact.groupValues[1])
            method == "POST" && path == "/api/register" -> register(readBody(exchange))
            method == "POST" && path == "/api/login" -> login(readBody(exchange))
            method == "GET" && path == "/api/me" -> {
                val user = userOf(exchange) ?: return unauthorized()
                json(200, mapOf("username" to user, "role" to accounts.getValue(user).role))
            }
            method == "PUT" && path == "/api/me/password" -> updatePassword(exchange)
            method == "GET" && path == "/api/v1/diseases" -> v1Diseases(query(exchange))
            method == "GET" && path == "/api/v1/categories" -> {
                val stats = categoryStats()
                json(200, mapOf("success" to true, "count" to stats.size, "data" to stats))
            }
            method == "GET" && path == "/api/v1/stats" -> json(
                200,
                mapOf(
                    "success" to true,
                    "data" to mapOf(
                        "total_diseases" to catalog.size,
                        "total_images" to catalog.sumOf { it.images?.size ?: 0 },
                        "categories" to categoryStats()
                    )
                )
            )
            method == "GET" && path.startsWith("/images/") -> image(path.removePrefix("/images/"))
            else -> notFound()
        }
    }

    private fun personalise(entry: Entry, user: String?): Entry {
        if (user == null) return entry
        val m = marks[user to entry.id] ?: Marks()
        return entry.copy(
            is_favorite = m.favorite,
            is_bookmarked = m.bookmark,
            is_learned = m.learned,
            personal_note = m.note
        )
    }

    private fun interact(exchange: HttpExchange, idText: String): Reply {
        val user = userOf(exchange) ?: return unauthorized()
        val id = idText.toIntOrNull()
        if (id == null || catalog.none { it.id == id }) return text(404, "بیماری پیدا نشد")
        val body = readBody(exchange) ?: return badRequest()
        val action = body["action"]
        val value = body["value"]
        val m = marks.getOrPut(user to id) { Marks() }
        when (action) {
            "favorite", "bookmark", "learned" -> {
                if (value !is Boolean) return text(400, "مقدار باید درست یا نادرست باشد")
                when (action) {
                    "favorite" -> m.favorite = value
                    "bookmark" -> m.bookmark = value
                    else -> m.learned = value
                }
            }
            "note" -> m.note = value as? String ?: return text(400, "یادداشت باید متن باشد")
            else -> return text(400, "عملیات نامعتبر است")
        }
        return json(200, mapOf("success" to true, "id" to id, "action" to action, "value" to value))
    }

    private fun register(body: Map<*, *>?): Reply {
        val username = body?.get("username") as? String ?: return badRequest()
        val password = body["password"] as? String ?: return badRequest()
        if (username.isBlank() || password.isBlank()) {
            return text(400, "نام کاربری و رمز عبور نباید خالی باشند")
        }
        if (username in accounts) return text(409, "این نام کاربری قبلاً ثبت شده است")
        accounts[username] = Account(password, "user")
        return signIn(username)
    }

    private fun login(body: Map<*, *>?): Reply {
        val username = body?.get("username") as? String ?: return badRequest()
        val password = body["password"] as? String ?: return badRequest()
        if (accounts[username]?.password != password) {
            return text(401, "نام کاربری یا رمز عبور اشتباه است")
        }
        return signIn(username)
    }

    private fun signIn(username: String): Reply {
        val token = UUID.randomUUID().toString()
        tokens[token] = username
        return json(
            200,
            mapOf("token" to token, "username" to username, "role" to accounts.getValue(username).role)
        )
    }

    private fun updatePassword(exchange: HttpExchange): Reply {
        val user = userOf(exchange) ?: return unauthorized()
        val body = readBody(exchange) ?: return badRequest()
        val oldPassword = body["oldPassword"] as? String ?: return badRequest()
        val newPassword = body["newPassword"] as? String ?: return badRequest()
        val account = accounts.getValue(user)
        if (account.password != oldPassword) return text(403, "رمز عبور فعلی نادرست است")
        if (newPassword.isBlank()) return text(400, "رمز عبور جدید نباید خالی باشد")
        account.password = newPassword
        return json(200, mapOf("success" to true, "message" to "رمز عبور تغییر کرد"))
    }

    private fun v1Diseases(params: Map<String, String>): Reply {
        val category = params["category"].orEmpty()
        val search = params["search"].orEmpty().trim()
        val limit = params["limit"]?.toIntOrNull() ?: if ("limit" in params) -1 else 200
        val offset = params["offset"]?.toIntOrNull() ?: if ("offset" in params) -1 else 0
        if (limit < 0 || offset < 0) return text(400, "مقدار limit یا offset نامعتبر است")
        val matches = catalog.filter { entry ->
            (category.isBlank() || entry.category.equals(category, ignoreCase = true)) &&
                (search.isEmpty() || listOfNotNull(
                    entry.name_fa,
                    entry.name_en,
                    entry.agent_fa,
                    entry.agent_en,
                    entry.description_fa
                ).any { it.contains(search, ignoreCase = true) })
        }
        return json(
            200,
            mapOf("success" to true, "count" to matches.size, "data" to matches.drop(offset).take(limit))
        )
    }

    private fun categoryStats(): List<Map<String, Any>> =
        catalog.groupingBy { it.category }.eachCount().map { (category, count) ->
            mapOf("category" to category, "count" to count)
        }

    private fun image(name: String): Reply {
        if (!name.matches(Regex("[A-Za-z0-9_-]+\\.png"))) return notFound()
        val file = File(dataDir, "images/$name")
        if (!file.isFile) return notFound()
        return Reply(200, file.readBytes(), "image/png")
    }

    private fun userOf(exchange: HttpExchange): String? {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return null
        if (!header.startsWith("Bearer ", ignoreCase = true)) return null
        return tokens[header.substring(7).trim()]
    }

    private fun readBody(exchange: HttpExchange): Map<*, *>? {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return runCatching { anyAdapter.fromJson(text) as? Map<*, *> }.getOrNull()
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty()
            .split('&')
            .filter { it.isNotEmpty() }
            .associate { pair ->
                val key = pair.substringBefore('=')
                val value = pair.substringAfter('=', "")
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }

    private fun json(status: Int, value: Any): Reply =
        Reply(status, anyAdapter.toJson(value).toByteArray(), "application/json; charset=utf-8")

    private fun text(status: Int, message: String): Reply =
        Reply(status, message.toByteArray(), "text/plain; charset=utf-8")

    private fun badRequest() = text(400, "درخواست نامعتبر است")

    private fun unauthorized() = text(401, "جلسه کاربری نامعتبر است")

    private fun notFound() = text(404, "پیدا نشد")
}
