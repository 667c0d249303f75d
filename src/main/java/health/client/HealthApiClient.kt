/*
 * Sends JSON requests to a health backend through one Ktor CIO client and turns the envelope each
 * reply is wrapped in into typed models. Each public call picks an HTTP method and an endpoint
 * path and passes them, with an optional body, to fetchWithRetry. That method adds the timezone
 * query, request id, Date and, when credentials exist, signing headers, then unwraps the
 * envelope's data element. Each caller re-decodes that element with its own model's serializer.
 * setApiUrl must run before the first request, because the default request block reads the
 * lateinit base URL every time a request is built.
 */
package health.client

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import java.io.IOException
import kotlin.reflect.typeOf
import exceptions.ServiceException
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.appendPathSegments
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.http.headers
import io.ktor.http.toHttpDate
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.InternalAPI
import io.ktor.util.reflect.TypeInfo
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import platform.Platform
import sdk.SdkContext
import sync.models.AuthRequest
import sync.models.BaseResponse
import sync.models.CreateUserRequest
import sync.models.GarminBackfillRequest
import sync.models.GarminBackfillResponse
import sync.models.IWSStatusResponse
import sync.models.InitResponse
import sync.models.SetDataSourceApiResponse
import sync.models.SetDataSourceRequest
import sync.models.SyncAPIRequest
import sync.models.SyncIWSAPIRequest
import sync.models.SyncIWSResponse
import sync.models.SyncResponseRemote
import sync.models.ToggleIWSRequest
import sync.models.UserResponse
import v3.RequestIdGenerator
import v3.RequestSigner

/**
 * Serves both as the API client and as the holder of its base URL. The logger, context, config and
 * platform are only read here, for log output, credentials and the User-Agent.
 */
internal class HealthApiClient(
    private val logger: Logger,
    private val context: SdkContext,
    private val config: ClientConfig,
    private val platform: Platform
) : ApiClient, ApiUrlConfigurable {
    /**
     * Left unset until setApiUrl runs, so any request sent before that fails when the default
     * request block reads it.
     */
    private lateinit var apiUrl: String
    /**
     * Captured once at construction, so every request's tz parameter reflects the zone in effect
     * then, not a later change.
     */
    private val timeZone: TimeZone = TimeZone.currentSystemDefault()
    /**
     * Shared by content negotiation and the endpoint decoders, so response fields the models lack
     * are skipped instead of failing decoding.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }
    private val httpClient: HttpClient =
        HttpClient(CIO) {
            // Non-2xx replies do not throw here, so 4xx bodies still reach fetchWithRetry and
            // their envelope errors are reported.
            expectSuccess = false
            install(ContentNegotiation) { json(json) }
            install(HttpRequestRetry) {
                // Two retries allow up to three attempts. A 5xx after the last one falls through
                // to the internal_server_error branch below, and a final IOException reaches the
                // network_error catch.
                maxRetries = 2
                retryIf { _, response -> response.status.value in 500..599 }
                retryOnExceptionIf { _, cause -> cause is IOException }
                exponentialDelay()
            }
            install(Logging) {
                logger = object : io.ktor.client.plugins.logging.Logger {
                    override fun log(message: String) {
                        // Ktor's log lines are forwarded at Debug only when the SDK logger is set
                        // to show Debug; otherwise they are dropped.
                        if (this@HealthApiClient.logger.config.minSeverity <= Severity.Debug) {
                            this@HealthApiClient.logger.log(Severity.Debug, this@HealthApiClient.logger.tag, null, message)
                        }
                    }
                }
                level = LogLevel.ALL
                // keep the Authorization header out of the logs
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }
            defaultRequest defaultRequest@{
                // put any headers that need to go on every request here // like User-Agent, etc.
                url(apiUrl)
                // Every request defaults to a JSON content type, and the User-Agent reads, for
                // example, "HealthSDK/<version> (<platform name>)".
                contentType(ContentType.Application.Json)
                headers { this@defaultRequest.header(HttpHeaders.UserAgent, "HealthSDK/${config.version()}" + " (${platform.name})") }
            }
        }

    /**
     * Performs one logical call and returns the envelope's data. It throws ServiceException for
     * network failures, 5xx replies, a missing body, or an envelope whose success flag is not
     * true.
     */
    @OptIn(InternalAPI::class)
    private suspend fun fetchWithRetry(method: HttpMethod, endpoint: String, body: Any?): JsonElement {
        val apiResponse: ApiResponse? = try {
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.method = method
            requestBuilder.url {
                // Endpoints containing slashes are split into separate segments, so "users/42"
                // yields api/v1/users/42 under the base URL.
                appendPathSegments("api", "v1", endpoint)
                parameters.append("tz", timeZone.toString())
            }
            headers {
                // A fresh id and date are made per request, and the signature below covers these
                // exact header values. They must therefore exist before signing and must not
                // change afterwards.
                val requestId = RequestIdGenerator.generate()
                requestBuilder.header(HttpHeaders.XRequestId, requestId)
                val date = GMTDate().toHttpDate()
                requestBuilder.header(HttpHeaders.Date, date)
                // signed requests carry the token plus a signature over date, request id and bundle id
                if (context.hasCredentials()) {
                    // Without credentials the request goes out with only the request id and Date
                    // headers added here.
                    val (token, secret, bundleId) = context.getCredentials()
                    val signature = RequestSigner.sign(secret, date + "\n" + requestId + "\n" + bundleId)
                    requestBuilder.header("SigVer", "1")
                    requestBuilder.header("X-Bundle-ID", bundleId)
                    // The bearer value joins the token and the signature with a colon.
                    requestBuilder.header(HttpHeaders.Authorization, "Bearer " + token + ":" + signature)
                }
            }
            if (body != null) {
                // Bodies of type OutgoingContent are sent with null type info. Every other body is sent
                // with an Any type descriptor.
                if (body is OutgoingContent) {
                    requestBuilder.body = body
                    requestBuilder.bodyType = null
                } else {
                    requestBuilder.body = body
                    requestBuilder.bodyType = TypeInfo(Any::class, typeOf<Any>())
                }
            }
            // Runs through the client, so the retry, logging and default-request plugins all apply
            // to this call.
            val response: HttpResponse = HttpStatement(requestBuilder, httpClient).execute()
            // The body is deserialized for this log line only when Debug output is enabled.
            if (logger.config.minSeverity <= Severity.Debug) {
                logger.log(
                    Severity.Debug,
                    logger.tag,
                    null,
                    "API Response: ${response.call.bodyNullable(TypeInfo(ApiResponse::class, typeOf<ApiResponse?>())) as ApiResponse?}"
                )
            }
            // Reached only after retries are exhausted. The server's body is replaced by a fixed
            // error instead of being parsed.
            if (response.status.value in 500..599) {
                throw ServiceException(
                    ErrorDetail(
                        "internal_server_error",
                        "An unexpected error has occurred on the server. Please try again later. If the issue persists please contact support for assistance."
                    )
                )
            }
            response.call.bodyNullable(TypeInfo(ApiResponse::class, typeOf<ApiResponse?>())) as ApiResponse?
        } catch (e: IOException) {
            throw ServiceException(
                ErrorDetail(
                    "network_error",
                    "An error has occurred during communication with the server. Client may have unstable network."
                ),
                e
            )
        }
        // A null success counts as failure. For example, an envelope with success false and no
        // errors throws with an empty error list.
        if (apiResponse == null || apiResponse.success != true) {
            throw ServiceException(apiResponse?.errors.orEmpty())
        }
        // Returns the raw element, and each caller chooses the model type.
        return apiResponse.data
    }

    override suspend fun fetchIwsStatus(userId: String): IWSStatusResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Get, "iws/status/${userId}", null)
        // The element is turned back into text and decoded with the lenient json instance. A shape
        // mismatch surfaces as a serialization exception, not a ServiceException.
        return IWSStatusResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun createUser(request: CreateUserRequest): UserResponse {
        val jsonElement =
            fetchWithRetry(HttpMethod.Post, "users", request)
        return UserResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override fun setApiUrl(apiUrl: String) {
        // Normalizes to a trailing slash, so a base ending in "v2" becomes one ending in "v2/". A
        // relative request path is then resolved beneath that last segment instead of replacing
        // it.
        this.apiUrl = if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/"
    }

    override suspend fun syncData(request: SyncAPIRequest): SyncResponseRemote {
        val jsonElement = fetchWithRetry(HttpMethod.Post, "sync", request)
        return SyncResponseRemote.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun setDataSource(request: SetDataSourceRequest): SetDataSourceApiResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Put, "data_sources", request)
        return SetDataSourceApiResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun toggleIws(request: ToggleIWSRequest): BaseResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Put, "iws/toggle", request)
        return BaseResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun requestGarminBackfill(request: GarminBackfillRequest): GarminBackfillResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Post, "garmin_backfill", request)
        return GarminBackfillResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun fetchUserDetails(userId: String): UserResponse {
        // Decodes into the same UserResponse model that createUser returns.
        val jsonElement = fetchWithRetry(HttpMethod.Get, "users/${userId}", null)
        return UserResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun authenticate(authRequest: AuthRequest): InitResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Post, "auth", authRequest)
        return InitResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }

    override suspend fun syncIws(request: SyncIWSAPIRequest): SyncIWSResponse {
        val jsonElement = fetchWithRetry(HttpMethod.Post, "iws/sync", request)
        // Posts to iws/sync, separate from the general sync endpoint, and decodes its own response
        // model.
        return SyncIWSResponse.serializer().let { json.decodeFromString(it, jsonElement.toString()) }
    }
}
