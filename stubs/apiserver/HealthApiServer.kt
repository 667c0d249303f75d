// Stand-in for the health SDK's API server (can't be had here): a JDK HTTP server on loopback.
package apiserver

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Answers `/api/v1/...` with `{success, data, errors}` for one client: every request must carry
 * the client's token and an HMAC-SHA256 signature (with its secret) over date, request id and bundle id.
 * Users live in memory; each answer is worked out from them and from what the request carries.
 * Port 0 takes a free port.
 */
class HealthApiServer(private val clientId: String, private val clientSecret: String, port: Int = 0) {
    private class User(val id: Int, val externalUserId: String) {
        val createdAt: Instant = Instant.now()
        var dataSource: String? = null
        var iwsEnabled = false
        var backfillRequested = false
    }

    private val users = HashMap<String, User>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        // one dispatcher thread handles every exchange, so the user map needs no locking
        server.createContext("/api/v1/") { exchange ->
            val (status, body) = try {
                answer(exchange)
            } catch (e: RuntimeException) {
                fail(400, "invalid_request", "could not read the request: $e")
            }
            val bytes = body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange): Pair<Int, JsonObject> {
        val headers = exchange.requestHeaders
        if (headers.getFirst("Authorization") == null) return fail(401, "unauthorized", "the request is not signed")
        if (!signatureMatches(headers)) return fail(401, "invalid_credentials", "client credentials or signature are wrong")
        val path = exchange.requestURI.path.removePrefix("/api/v1/")
        val zone = exchange.requestURI.query.orEmpty().split("&").firstOrNull { it.startsWith("tz=") }
            ?.let { ZoneId.of(it.removePrefix("tz=")) } ?: ZoneId.of("UTC")
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
        val id = path.substringAfterLast("/")
        val bodyUser = { body.text("externalUserId") }
        return when ("${exchange.requestMethod} $path") {
            "POST auth" -> ok(JsonObject(emptyMap()))
            "POST users" -> createUser(bodyUser())
            "GET users/$id" -> withUser(id) { ok(it.json(false)) }
            "GET iws/status/$id" -> withUser(id) { ok(iwsStatus(it, zone)) }
            "PUT iws/toggle" -> withUser(bodyUser()) {
                it.iwsEnabled = body.getValue("isEnabled").jsonPrimitive.boolean
                ok(JsonObject(emptyMap()))
            }
            "PUT data_sources" -> withUser(bodyUser()) { setDataSource(it, body.text("dataSource")) }
            "POST sync" -> withUser(bodyUser()) { sync(it, body) }
            "POST iws/sync" -> withUser(bodyUser()) { syncIws(it, body) }
            "POST garmin_backfill" -> withUser(bodyUser()) { backfill(it) }
            else -> fail(404, "not_found", "no endpoint ${exchange.requestMethod} /api/v1/$path")
        }
    }

    private fun signatureMatches(headers: Headers): Boolean {
        val signedText = listOf("Date", "X-Request-ID", "X-Bundle-ID").joinToString("\n") { headers.getFirst(it).orEmpty() }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(clientSecret.toByteArray(), "HmacSHA256")) }
        val signature = Base64.getEncoder().encodeToString(mac.doFinal(signedText.toByteArray()))
        return headers.getFirst("SigVer") == "1" && headers.getFirst("Authorization") == "Bearer $clientId:$signature"
    }

    private fun createUser(externalUserId: String): Pair<Int, JsonObject> {
        val existing = users[externalUserId]
        if (existing != null) return ok(existing.json(false))
        val user = User(users.size + 1, externalUserId)
        users[externalUserId] = user
        return ok(user.json(true))
    }

    private fun withUser(externalUserId: String, action: (User) -> Pair<Int, JsonObject>): Pair<Int, JsonObject> =
        users[externalUserId]?.let(action) ?: fail(404, "user_not_found", "no user with id $externalUserId")

    /** IWS looks at the last seven days, today included, in the caller's time zone. */
    private fun iwsStatus(user: User, zone: ZoneId) = buildJsonObject {
        val today = LocalDate.now(zone)
        put("isEnabled", user.iwsEnabled)
        put("startDate", if (user.iwsEnabled) today.minusDays(6).toString() else null)
        put("endDate", if (user.iwsEnabled) today.toString() else null)
        put("dataSource", user.dataSource)
    }

    /** Sources read on the device need no sign-in; any other source signs in through its web page. */
    private fun setDataSource(user: User, dataSource: String): Pair<Int, JsonObject> {
        user.dataSource = dataSource
        if (dataSource in setOf("health_connect", "google_sdk")) return ok(buildJsonObject { put("status", "done") })
        return ok(buildJsonObject {
            put("status", "pending_auth")
            put("authUrl", "$url/auth/$dataSource?externalUserId=${user.externalUserId}")
        })
    }

    /** One record per sent day (the n-th entry is start date + n); manual values add to or replace device ones. */
    private fun sync(user: User, body: JsonObject): Pair<Int, JsonObject> {
        if (user.dataSource == null) return fail(400, "no_data_source", "the user has no data source")
        val start = LocalDate.parse(body.text("startDate"))
        val days = body["data"].entries().mapIndexed { index, day ->
            buildJsonObject {
                put("date", start.plusDays(index.toLong()).toString())
                put("appUserId", user.id)
                put("steps", day.sum("steps", "manualSteps")?.roundToInt())
                put("rhr", day.number("rhr")?.roundToInt())
                put("kcal", day.sum("kcal", "manualKcal")?.roundToInt())
                put("sleep", day.number("manualSleep") ?: day.number("sleep"))
                put("stress", null as Double?)
                put("pulse", day.number("pulse"))
                putJsonObject("stressDurationData") { listOf("low", "high", "rest", "medium").forEach { put(it, null as Double?) } }
                put("bioAgeReduction", null as Double?)
                put("id", UUID.randomUUID().toString())
            }
        }
        return ok(buildJsonObject { put("data", JsonArray(days)) })
    }

    /** Days without a resting heart rate are missing from the baseline; a day 10% above the mean gets a warning. */
    private fun syncIws(user: User, body: JsonObject): Pair<Int, JsonObject> {
        if (!user.iwsEnabled) return fail(400, "iws_not_enabled", "IWS is not enabled for the user")
        val start = LocalDate.parse(body.text("startDate"))
        val dayCount = ChronoUnit.DAYS.between(start, LocalDate.parse(body.text("endDate"))) + 1
        val rhrByDate = body["data"].entries().mapIndexedNotNull { index, day ->
            day.number("rhr")?.takeIf { it > 0 }?.let { start.plusDays(index.toLong()) to it }
        }
        val mean = rhrByDate.map { it.second }.average()
        return ok(buildJsonObject {
            putJsonArray("warnings") {
                rhrByDate.filter { it.second > mean * 1.1 }.forEach { (date, _) ->
                    add(buildJsonObject { put("warningDate", date.toString()); put("warningLevel", "high") })
                }
            }
            put("baselineDaysMissing", dayCount - rhrByDate.size)
        })
    }

    private fun backfill(user: User): Pair<Int, JsonObject> = when {
        user.dataSource != "garmin" -> fail(400, "no_data_source", "the user's data source is not garmin")
        user.backfillRequested -> fail(409, "backfill_duplicated", "a backfill was already requested for the user")
        else -> {
            user.backfillRequested = true
            ok(JsonObject(emptyMap()))
        }
    }

    private fun User.json(newlyCreated: Boolean) = buildJsonObject {
        put("id", id.toString())
        put("externalUserId", externalUserId)
        put("dataSource", dataSource)
        put("isNewlyCreated", newlyCreated)
        put("isIWSEnabled", iwsEnabled)
        // this client allows IWS and collects intraday heart rate
        put("isClientIWSEnabled", true)
        put("currentIHRStatus", "on")
        put("createdAt", createdAt.toString())
    }

    private fun ok(data: JsonElement) = 200 to buildJsonObject { put("success", true); put("data", data) }

    private fun fail(status: Int, code: String, message: String) = status to buildJsonObject {
        put("success", false)
        putJsonArray("errors") { add(buildJsonObject { put("code", code); put("message", message) }) }
    }

    private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.content
    private fun JsonObject.number(key: String) = this[key]?.jsonPrimitive?.doubleOrNull
    private fun JsonObject.sum(key: String, manualKey: String) = number(key)?.plus(number(manualKey) ?: 0.0)
    private fun JsonElement?.entries() = (this as? JsonArray).orEmpty().map { it.jsonObject }
}
