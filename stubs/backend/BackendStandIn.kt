// Stand-in for the app's REST backend (https://api.travelguide.example/api/v2/), which can't be
// reached here: a small in-memory server on 127.0.0.1 (see BackendStandIn below).
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong

/**
 * Stands in for the app's REST backend (https://api.travelguide.example/api/v2/), which cannot be
 * reached here. Written from the app's calls (AuthApi, NewsletterApi, SubscriptionApi, ContentApi,
 * BookingApi, WeatherRepositoryImpl). State lives in memory; every answer is computed from it.
 * Binds to 127.0.0.1 on a free port; point the app at [baseUrl] (NetworkModule.baseUrl).
 *
 * Passwords: the app signs up with passwordHashed = SHA-256 hex of the password
 * (EmailPatterns.hashPassword) and sends the plain password in basic auth and in PUT
 * users/password; the server keeps only a salted SHA-256 of that client hash.
 */
class BackendStandIn private constructor(private val server: HttpServer) {

    private class User(val userId: String, var salt: String, var hash: String, val deviceId: String) {
        var newsletter = false
    }

    private class Subscription(val id: String, val productId: String, val store: String, var expiresAfter: LocalDateTime)

    private class ContentFile(val filename: String, val bytes: ByteArray, val url: String)

    private class PromotionCode(val months: Long, val products: List<Product>) {
        val redeemedBy = mutableSetOf<String>()
    }

    /** A product a promotion code unlocks: name, subscriptionName (store product id) and type. */
    data class Product(val name: String, val subscriptionName: String, val type: String)

    /** One forecast day, in the units the app shows (Celsius, km/h, degrees). */
    data class Forecast(val date: String, val tempMaxC: Double, val tempMinC: Double,
                        val windspeedKmph: Double, val winddirDegree: Int, val weatherCode: String)

    private val users = HashMap<String, User>()
    private val subscriptions = HashMap<String, MutableList<Subscription>>()
    private val files = HashMap<String, MutableList<ContentFile>>()
    private val promotionCodes = HashMap<String, PromotionCode>()
    private val forecasts = HashMap<String, MutableList<Forecast>>()
    private val resetTokens = HashMap<String, String>()
    private val ids = AtomicLong()
    private val random = SecureRandom()
    private val gson = Gson()

    val port: Int get() = server.address.port

    /** The base URL the app's Retrofit must use. */
    val baseUrl: String get() = "http://127.0.0.1:$port/api/v2/"

    fun stop() = server.stop(0)

    // ---- seeding: data the backend's editors would have put in ----

    /** Publishes a file (or, with [image], an image) of product [appId]; its size, hash and URL are computed. */
    @Synchronized
    fun addContentFile(appId: String, isDebug: Boolean, image: Boolean, filename: String, bytes: ByteArray) {
        val kind = if (image) "images" else "files"
        val url = "http://127.0.0.1:$port/content/$appId/${container(isDebug)}/$kind/$filename"
        files.getOrPut(key(appId, isDebug, kind)) { mutableListOf() }.add(ContentFile(filename, bytes, url))
    }

    /**
     * Publishes a product's content package as [addContentFile] does file by file: the folder is named
     * by the product's app id and holds files/ and images/ (src/test/resources/content/<app id>).
     */
    fun addProductFolder(folder: File, isDebug: Boolean = false) {
        listOf(false to "files", true to "images").forEach { (image, kind) ->
            File(folder, kind).listFiles().orEmpty().sortedBy { it.name }
                .forEach { addContentFile(folder.name, isDebug, image, it.name, it.readBytes()) }
        }
    }

    @Synchronized
    fun addPromotionCode(code: String, months: Long, products: List<Product>) {
        promotionCodes[code] = PromotionCode(months, products)
    }

    @Synchronized
    fun addForecast(appId: String, forecast: Forecast) {
        forecasts.getOrPut(appId) { mutableListOf() }.add(forecast)
    }

    /** The token of the last password-reset mail sent to [email], or null when none was sent. */
    @Synchronized
    fun resetTokenFor(email: String): String? = resetTokens[email]

    // ---- request handling ----

    private class Reply(val code: Int, val body: String? = null, val bytes: ByteArray? = null)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            synchronized(this) { route(ex) }
        } catch (e: Exception) {
            Reply(400, message("badRequest"))
        }
        val bytes = reply.bytes ?: reply.body?.toByteArray() ?: ByteArray(0)
        if (reply.bytes == null) ex.responseHeaders.add("Content-Type", "application/json")
        if (reply.code == 401) ex.responseHeaders.add("WWW-Authenticate", "Basic realm=\"api\"")
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun route(ex: HttpExchange): Reply {
        val method = ex.requestMethod
        val path = ex.requestURI.rawPath.trimEnd('/')
        val query = query(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path.startsWith("/content/")) return download(path.removePrefix("/content/").split("/"))
        if (!path.startsWith("/api/v2/")) return Reply(404, message("notFound"))
        val parts = path.removePrefix("/api/v2/").split("/").map { URLDecoder.decode(it, "UTF-8") }
        return when {
            parts == listOf("users") && method == "POST" -> signUp(json(body))
            parts == listOf("users", "password", "restore") && method == "POST" -> restore(json(body))
            parts == listOf("users", "authenticate") && method == "GET" -> withUser(ex) { Reply(200) }
            parts == listOf("users", "password") && method == "PUT" -> withUser(ex) { changePassword(it, json(body)) }
            parts == listOf("users", "delete") && method == "DELETE" -> withUser(ex) { delete(it) }
            parts == listOf("newsletters") -> withUser(ex) { newsletter(it, method) }
            parts == listOf("subscriptions") && method == "GET" ->
                withUser(ex) { listSubscriptions(it, query["includeExpired"] == "true") }
            parts == listOf("subscriptions") && method == "POST" -> withUser(ex) { saveSubscription(it, json(body)) }
            parts.size == 3 && parts[0] == "apps" && method == "GET" && parts[2] in listOf("files", "images") ->
                listFiles(parts[1], query["useDebugContainer"] == "true", parts[2])
            parts.size == 3 && parts[0] == "apps" && parts[2] == "weather" && method == "GET" -> weather(parts[1])
            parts.size == 3 && parts[0] == "promotioncodes" && parts[2] == "products" && method == "GET" ->
                promotionProducts(parts[1])
            parts.size == 3 && parts[0] == "promotioncodes" && parts[2] == "redemptions" && method == "POST" ->
                redeem(parts[1], json(body))
            else -> Reply(404, message("notFound"))
        }
    }

    private fun signUp(request: JsonObject): Reply {
        val userId = request.string("userId")
        val passwordHashed = request.string("passwordHashed")
        if (userId.isNullOrBlank() || passwordHashed.isNullOrBlank()) return Reply(400, message("invalidUser"))
        if (users.containsKey(userId.lowercase())) return Reply(400, message("userAlreadyExists"))
        val salt = salt()
        users[userId.lowercase()] = User(userId, salt, sha256(salt + passwordHashed), request.string("deviceId") ?: "")
        return Reply(201)
    }

    private fun restore(request: JsonObject): Reply {
        val user = users[request.string("email")?.lowercase() ?: ""] ?: return Reply(400, message("userNotFound"))
        resetTokens[user.userId] = salt()
        return Reply(200)
    }

    private fun changePassword(user: User, request: JsonObject): Reply {
        val newPassword = request.string("newPlainPassword")
        if (newPassword.isNullOrBlank()) return Reply(400, message("invalidPassword"))
        user.salt = salt()
        user.hash = sha256(user.salt + sha256(newPassword))
        return Reply(200)
    }

    private fun delete(user: User): Reply {
        users.remove(user.userId.lowercase())
        subscriptions.remove(user.userId)
        resetTokens.remove(user.userId)
        return Reply(200)
    }

    private fun newsletter(user: User, method: String): Reply = when (method) {
        "GET" -> Reply(200, JsonObject().apply { addProperty("isRegistered", user.newsletter) }.toString())
        "POST" -> { user.newsletter = true; Reply(200) }
        "DELETE" -> { user.newsletter = false; Reply(200) }
        else -> Reply(405, message("methodNotAllowed"))
    }

    private fun listSubscriptions(user: User, includeExpired: Boolean): Reply {
        val now = LocalDateTime.now(ZoneOffset.UTC)
        val list = JsonArray()
        subscriptions[user.userId].orEmpty()
            .filter { includeExpired || it.expiresAfter.isAfter(now) }
            .forEach {
                list.add(JsonObject().apply {
                    addProperty("id", it.id)
                    addProperty("storeProductExternalId", it.productId)
                    addProperty("expiresAfter", it.expiresAfter.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
                })
            }
        return Reply(200, list.toString())
    }

    private fun saveSubscription(user: User, request: JsonObject): Reply {
        val productId = request.string("storeProductExternalId")
        val expires = request.string("expiresAfter")
        if (productId.isNullOrBlank() || expires.isNullOrBlank()) return Reply(400, message("invalidSubscription"))
        addSubscription(user.userId, productId, request.string("store") ?: "", LocalDateTime.parse(expires))
        return Reply(201)
    }

    /** A product has one subscription per user; a later save moves its expiry date. */
    private fun addSubscription(userId: String, productId: String, store: String, expiresAfter: LocalDateTime) {
        val list = subscriptions.getOrPut(userId) { mutableListOf() }
        val existing = list.firstOrNull { it.productId == productId }
        if (existing == null) list.add(Subscription("sub-${ids.incrementAndGet()}", productId, store, expiresAfter))
        else existing.expiresAfter = expiresAfter
    }

    private fun listFiles(appId: String, isDebug: Boolean, kind: String): Reply {
        val list = JsonArray()
        files[key(appId, isDebug, kind)].orEmpty().forEach {
            list.add(JsonObject().apply {
                addProperty("filename", it.filename)
                addProperty("filesize", it.bytes.size.toLong())
                // Like a signed storage URL: valid for an hour from the listing ("se", its expiry).
                addProperty("downloadUrl", it.url + "?se=" + LocalDateTime.now(ZoneOffset.UTC).plusHours(1) + "Z")
                addProperty("hash", md5(it.bytes))
            })
        }
        return Reply(200, JsonObject().apply {
            addProperty("appId", appId)
            addProperty("isDebug", isDebug)
            add("files", list)
        }.toString())
    }

    private fun download(parts: List<String>): Reply {
        if (parts.size != 4) return Reply(404, message("notFound"))
        val (appId, container, kind, name) = parts
        val file = files[key(appId, container == "debug", kind)]?.firstOrNull { it.filename == name }
            ?: return Reply(404, message("notFound"))
        return Reply(200, bytes = file.bytes)
    }

    /** Forecast days of a product from today on, in date order; field names as the app's Gson reads them. */
    private fun weather(appId: String): Reply {
        val today = LocalDateTime.now(ZoneOffset.UTC).toLocalDate().toString()
        val list = JsonArray()
        forecasts[appId].orEmpty().filter { it.date >= today }.sortedBy { it.date }.forEach {
            list.add(JsonObject().apply {
                addProperty("date", it.date)
                addProperty("temp_max_c", it.tempMaxC)
                addProperty("temp_min_c", it.tempMinC)
                addProperty("windspeed_kmph", it.windspeedKmph)
                addProperty("winddir_degree", it.winddirDegree)
                addProperty("weather_code", it.weatherCode)
            })
        }
        return Reply(200, list.toString())
    }

    private fun promotionProducts(code: String): Reply {
        val promotion = promotionCodes[code] ?: return Reply(404, message("promotionCodeNotFound"))
        return Reply(200, productsJson(promotion.products))
    }

    /** Redeeming gives the user a subscription of the chosen product, running for the code's months; once per user. */
    private fun redeem(code: String, request: JsonObject): Reply {
        val promotion = promotionCodes[code] ?: return Reply(404, message("promotionCodeNotFound"))
        val userId = request.string("user_id") ?: return Reply(400, message("invalidRequest"))
        val productId = request.string("product_id")
        if (!users.containsKey(userId.lowercase())) return Reply(404, message("userNotFound"))
        if (promotion.products.none { it.subscriptionName == productId }) return Reply(422, message("subscriptionMismatch"))
        if (!promotion.redeemedBy.add(userId)) return Reply(409, message("promotionCodeUsed"))
        addSubscription(users.getValue(userId.lowercase()).userId, productId!!, "promotion",
            LocalDateTime.now(ZoneOffset.UTC).plusMonths(promotion.months).withNano(0))
        return Reply(200)
    }

    private fun productsJson(products: List<Product>): String {
        val list = JsonArray()
        products.forEach {
            list.add(JsonObject().apply {
                addProperty("name", it.name)
                addProperty("subscription_name", it.subscriptionName)
                addProperty("type", it.type)
            })
        }
        return list.toString()
    }

    /** Basic auth: the user whose salted hash matches the SHA-256 of the given password, else 401. */
    private fun withUser(ex: HttpExchange, action: (User) -> Reply): Reply {
        val header = ex.requestHeaders.getFirst("Authorization") ?: return Reply(401, message("unauthorized"))
        if (!header.startsWith("Basic ")) return Reply(401, message("unauthorized"))
        val decoded = String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim()), Charsets.UTF_8)
        val user = users[decoded.substringBefore(":").lowercase()] ?: return Reply(401, message("unauthorized"))
        if (sha256(user.salt + sha256(decoded.substringAfter(":"))) != user.hash) return Reply(401, message("unauthorized"))
        return action(user)
    }

    private fun json(body: String): JsonObject =
        if (body.isBlank()) JsonObject() else JsonParser().parse(body).asJsonObject

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun message(text: String) = gson.toJson(mapOf("message" to text))

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun key(appId: String, isDebug: Boolean, kind: String) = "$appId/${container(isDebug)}/$kind"

    private fun container(isDebug: Boolean) = if (isDebug) "debug" else "live"

    private fun salt(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    companion object {
        /** SHA-256 of the UTF-8 text as lowercase hex: the hash the app's sign-up sends. */
        fun sha256(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

        /** Starts a new, empty backend on a free port of 127.0.0.1. */
        @JvmStatic
        fun start(): BackendStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val backend = BackendStandIn(server)
            server.createContext("/") { backend.handle(it) }
            server.executor = java.util.concurrent.Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
            server.start()
            return backend
        }

        /** Runs the backend on its own until the process is stopped; prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(start().baseUrl)
            Thread.currentThread().join()
        }
    }
}
