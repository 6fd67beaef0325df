// Stand-in for the app's backend API server (the NormalApi endpoints at HostConfig.normalHost and the web
// pages at HostConfig.H5Host): that server can't be had here. A small HTTP server (JDK com.sun.net.httpserver)
// on 127.0.0.1 and a free port, test scope. Every endpoint answers a.tlib's ResWrapper envelope
// {code, message, data, timestamp} from an in-memory table of JSON records loaded from the seed file
// (stubserver/seed.json); Routes maps each path to one operation on those records, so answers are
// computed from the requests. Uploaded files are kept and served back under <url>files/.
// WeChat and Alipay payments stay unpaid: only a test's own markPaid() marks them paid.
package com.norralio.youbao.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StubServer {

    private var http: HttpServer? = null
    private val log = ConcurrentLinkedQueue<String>()
    internal val db = Db(JsonParser.parseReader(
        StubServer::class.java.getResourceAsStream("/stubserver/seed.json")!!.reader(Charsets.UTF_8)).asJsonObject)
    internal val files = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    /** access_token -> user id; the app sends the token back in the x-api-key header. */
    internal val tokens = ConcurrentHashMap<String, String>()
    internal val smsCodes = ConcurrentHashMap<String, String>()

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ (for HostConfig.normalHost / H5Host). */
    val url: String get() = "http://127.0.0.1:${http!!.address.port}/"

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool()
        s.start()
        http = s
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Lines logged so far (requests, SMS codes as "sms <mobile> <code>", payments), then cleared. */
    fun drainLog(): List<String> {
        val out = ArrayList<String>()
        while (true) out.add(log.poll() ?: break)
        return out
    }

    internal fun log(line: String) {
        log.add(line)
    }

    /** Marks an unpaid order (or lucky bag, or pending deposit payment) paid, as the payment service would. */
    fun markPaid(id: String) {
        synchronized(db) {
            Routes.paid(Ctx(this, "markPaid", emptyMap(), emptyMap(), emptyList(), null), id, "test")
        }
    }

    /** While held, answers wait (up to 5 s), as a network's would: the start command lays out a new screen first. */
    @Volatile
    private var gate = CountDownLatch(0)

    fun <T> holding(block: () -> T): T {
        val g = CountDownLatch(1)
        gate = g
        try {
            return block()
        } finally {
            g.countDown()
        }
    }

    private fun handle(ex: HttpExchange) {
        gate.await(5, TimeUnit.SECONDS)
        val method = ex.requestMethod
        val path = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8").trim().trimStart('/')
        try {
            // Seed pictures ("@url/files/img/...") and the H5 host's own pictures are served as a plain 1x1 image.
            val picture = path.startsWith("files/img/") || path.startsWith("h5/src/assets/images/")
            if (path.startsWith("files/") || picture) {
                val f = files[path.removePrefix("files/")] ?: if (picture) "image/png" to PIXEL else null
                return if (f == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, f.first, f.second)
            }
            val params = LinkedHashMap<String, String>()
            val lists = LinkedHashMap<String, MutableList<String>>()
            val uploads = ArrayList<Upload>()
            urlEncoded(ex.requestURI.rawQuery, params, lists)
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            if (type.startsWith("multipart/")) multipart(type, body, params, uploads)
            else if (body.isNotEmpty() && !type.contains("json")) urlEncoded(String(body, Charsets.UTF_8), params, lists)
            val route = Routes.find(path)
            if (route == null) {
                if (method == "GET" && !path.startsWith("api")) {
                    // An H5 page of HostConfig.H5Host: a plain page named by its path.
                    val html = "<html><head><meta charset=\"utf-8\"><title>$path</title></head><body><h1>$path</h1></body></html>"
                    return send(ex, 200, "text/html; charset=utf-8", html.toByteArray())
                }
                return envelope(ex, "$method /$path", 404, "接口不存在: $path", JsonNull.INSTANCE)
            }
            val ctx = Ctx(this, path, params, lists, uploads, ex.requestHeaders.getFirst("x-api-key"))
            val (code, msg, data) = synchronized(db) {
                try {
                    Triple(200, "success", route(ctx) ?: JsonNull.INSTANCE)
                } catch (e: ApiError) {
                    Triple(e.code, e.message ?: "", e.data ?: JsonNull.INSTANCE)
                }
            }
            envelope(ex, "$method /$path", code, msg, data)
        } catch (e: Throwable) {
            envelope(ex, "$method /$path", 500, e.toString(), JsonNull.INSTANCE)
        }
    }

    private fun envelope(ex: HttpExchange, line: String, code: Int, message: String, data: JsonElement) {
        log("$line -> $code")
        val o = JsonObject()
        o.addProperty("code", code)
        o.addProperty("message", message)
        o.add("data", data)
        o.addProperty("timestamp", now())
        // Seed links are written "@url/..." and answered with this server's URL; WeChat's sns/ answers go bare.
        send(ex, 200, "application/json; charset=utf-8", (if (line.contains(" /sns/")) data else o).toString().replace("\"@url/", "\"" + url).toByteArray(Charsets.UTF_8))
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun urlEncoded(s: String?, params: MutableMap<String, String>, lists: MutableMap<String, MutableList<String>>) {
        if (s.isNullOrEmpty()) return
        for (pair in s.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
            val v = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
            params[k] = v
            lists.getOrPut(k) { ArrayList() }.add(v)
        }
    }

    private fun multipart(type: String, body: ByteArray, params: MutableMap<String, String>, uploads: MutableList<Upload>) {
        val boundary = type.substringAfter("boundary=").trim('"')
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val end = part.indexOf("\r\n\r\n")
            if (end < 0) continue
            val head = part.substring(0, end)
            val content = part.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val ctype = Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
            if (file != null) uploads.add(Upload(name, String(file.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), ctype, content))
            else params[name] = String(content, Charsets.UTF_8)
        }
    }
}

private val PIXEL = java.util.Base64.getDecoder()
    .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

internal class Upload(val name: String, val fileName: String, val type: String, val bytes: ByteArray)

/** An answer with an error code (or 300/350 for the login flows) and a message. */
internal class ApiError(val code: Int, message: String, val data: JsonElement? = null) : Exception(message)

internal fun now(): Long = System.currentTimeMillis() / 1000

/** The in-memory tables: table name -> records, newest inserted first, seed order otherwise. */
internal class Db(seed: JsonObject) {
    private val tables = LinkedHashMap<String, MutableList<JsonObject>>()
    private var seq = 10000

    init {
        val t = now()
        for ((name, rows) in seed.entrySet()) tables[name] = rows.asJsonArray.map { relTimes(it, t).asJsonObject }.toMutableList()
    }

    /** Seed times are written relative to the start: "@+3600" is an hour from now, "@-86400" a day ago. */
    private fun relTimes(e: JsonElement, t: Long): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, relTimes(v, t)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(relTimes(it, t)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && Regex("@[+-]\\d+").matches(e.asString) ->
            JsonPrimitive(t + e.asString.substring(1).toLong())
        else -> e
    }

    fun rows(table: String): MutableList<JsonObject> = tables.getOrPut(table) { ArrayList() }

    fun find(table: String, id: String?): JsonObject? = if (id.isNullOrEmpty()) null else rows(table).firstOrNull { it.s("id") == id }

    fun nextId(): String = (++seq).toString()

    fun insert(table: String, r: JsonObject): JsonObject {
        if (!r.has("id")) r.addProperty("id", nextId())
        if (!r.has("created_at")) r.addProperty("created_at", now())
        r.addProperty("updated_at", now())
        rows(table).add(0, r)
        return r
    }
}

internal fun JsonObject.s(k: String): String {
    val e = get(k) ?: return ""
    return if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
}

internal fun JsonObject.l(k: String): Long = s(k).toBigDecimalOrNull()?.toLong() ?: (if (s(k) == "true") 1L else 0L)
internal fun JsonObject.i(k: String): Int = l(k).toInt()
internal fun JsonObject.dec(k: String): BigDecimal = s(k).toBigDecimalOrNull() ?: BigDecimal.ZERO
internal fun JsonObject.put(k: String, v: Any?): JsonObject = apply { add(k, json(v)) }
internal fun money(x: BigDecimal): String = x.setScale(2, RoundingMode.HALF_UP).toPlainString()

internal fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is BigDecimal -> JsonPrimitive(money(v))
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), json(x)) } }
    is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().also { o -> kv.forEach { (k, v) -> o.add(k, json(v)) } }

/** One request: its parameters (query and form merged), uploads, the signed-in user, and the generic table operations. */
internal class Ctx(
    val server: StubServer,
    val path: String,
    val p: Map<String, String>,
    val lists: Map<String, List<String>>,
    val uploads: List<Upload>,
    token: String?
) {
    val db get() = server.db
    val userOrNull: JsonObject? = token?.let { server.tokens[it] }?.let { db.find("users", it) }

    fun user(): JsonObject = userOrNull ?: throw ApiError(401, "请先登录")

    /** A required parameter: missing or empty answers an error. */
    fun need(k: String): String = p[k]?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "缺少参数 $k")

    fun opt(k: String): String = p[k] ?: ""

    /** A record by id: an unknown id answers an error. */
    fun get(table: String, id: String?): JsonObject = db.find(table, id) ?: throw ApiError(404, "记录不存在：$id")

    /**
     * list: the table's records matching [where] and every request parameter that names a field its records
     * carry ("keyword" matches name/title text), then paged by last_id or page/size.
     */
    fun list(table: String, ignore: Set<String> = emptySet(), where: (JsonObject) -> Boolean = { true }): List<JsonObject> {
        val all = db.rows(table)
        val keys = p.keys.filter { k -> k !in PAGING && k !in ignore && p[k]!!.isNotEmpty() && all.any { it.has(k) } }
        val kw = p["keyword"]?.takeIf { "keyword" !in ignore && it.isNotEmpty() }
        return page(all.filter { r ->
            where(r) && keys.all { same(r.s(it), p[it]!!) } &&
                (kw == null || listOf("name", "title", "product_name", "order_sn", "nickname").any { r.s(it).contains(kw) })
        })
    }

    fun page(rows: List<JsonObject>): List<JsonObject> {
        val size = (p["pageSize"] ?: p["page_size"] ?: p["pages"] ?: p["limit"])?.toIntOrNull() ?: 10
        val last = p["last_id"]
        if (!last.isNullOrEmpty()) return rows.drop(rows.indexOfFirst { it.s("id") == last } + 1).take(size)
        val page = p["page"]?.toIntOrNull() ?: return rows
        return rows.drop((page - 1).coerceAtLeast(0) * size).take(size)
    }

    /** create / update: the form fields (non-empty, less [except]) written onto the record as strings. */
    fun fromForm(r: JsonObject = JsonObject(), except: Set<String> = emptySet()): JsonObject {
        p.forEach { (k, v) -> if (v.isNotEmpty() && k !in except && !k.endsWith("[]")) r.addProperty(k, v) }
        r.addProperty("updated_at", now())
        return r
    }

    fun delete(table: String, r: JsonObject) {
        db.rows(table).remove(r)
    }

    companion object {
        val PAGING = setOf("page", "pageSize", "page_size", "pages", "limit", "last_id", "keyword", "group", "platform")

        fun same(a: String, b: String) = a == b || (a == "true" && b == "1") || (a == "false" && b == "0")
    }
}
