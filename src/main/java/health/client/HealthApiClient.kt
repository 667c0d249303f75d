package health.client

import C3.j_2
import C3.q_2
import java.io.IOException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import lb.w_2
import m3.ClientConfig
import n3.SdkContext
import r3.ServiceException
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
import v3.Platform
import v3.RequestIdGenerator
import v3.RequestSigner

internal class HealthApiClient(
    private val logger: j_2,
    private val context: SdkContext,
    private val config: ClientConfig,
    private val platform: Platform
) : ApiClient, ApiUrlConfigurable {
    /**
     * Must be set through setApiUrl before the first request. Reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var apiUrl: String
    /**
     * Obtained once when the client is built, then sent as the tz query parameter on every
     * request.
     */
    private val timeZone: Bd.s_2 = Bd.s_2.Companion.a()
    private val json: Jd.b_2 = Jd.o_2.b { f(true) }
    private val httpClient: Wa.a_2 =
        Wa.d_2.a {
            l(false)
            h(db.b_2.c) { pb.c_2.b(this, json) }
            h(cb.s_2.g) {
                u(2)
                // Only status codes 500 through 599 match this predicate. Other error statuses
                // fall through to the success check in fetchWithRetry.
                m { _, response -> response.f().n0() in 500..599 }
                q { _, cause -> cause is IOException }
                d()
            }
            h(eb.f_2.e) {
                h(object : eb.d_2 {
                    override fun a(message: String) {
                        val tag = logger.c()
                        // The level is checked first so the message is only passed on when debug
                        // logging is enabled.
                        if (logger.a().a() <= q_2.Debug) {
                            logger.b(q_2.Debug, tag, null, message)
                        }
                    }
                })
                g(eb.b_2.ALL)
                // keep the Authorization header out of the logs
                f { header -> header == lb.r_2.a.e() }
            }
            cb.e_2.b(this) defaultRequest@{
                // put any headers that need to go on every request here // like User-Agent, etc.
                d(apiUrl)
                lb.v_2.e(this, lb.c_2.a_2.a.a())
                // Produces a value of the form "HealthSDK/<config version> (<platform name>)".
                lb.p_2.a { hb.j_2.b(this@defaultRequest, lb.r_2.a.q(), "HealthSDK/${config.version()}" + " (${platform.name})") }
            }
        }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun fetchWithRetry(method: w_2, endpoint: String, body: Any?): Jd.v_2 {
        val apiResponse: ApiResponse? = try {
            val requestBuilder = hb.c_2()
            requestBuilder.n(method)
            requestBuilder.q {
                lb.K_2.i(this, "api", "v1", endpoint)
                k().g("tz", timeZone.toString())
            }
            lb.p_2.a {
                // Each call gets a new request id, which is used both in its own header and in the
                // signature.
                val requestId = RequestIdGenerator.generate()
                hb.j_2.b(requestBuilder, lb.r_2.a.r(), requestId)
                val date = lb.f_2.b(sb.a_2.b())
                hb.j_2.b(requestBuilder, lb.r_2.a.i(), date)
                // signed requests carry the token plus a signature over date, request id and bundle id
                if (context.hasCredentials()) {
                    val (token, secret, bundleId) = context.getCredentials()
                    // The signed text is date, request id and bundle id joined by newlines, in
                    // that order. The date and request id are the same values placed in the
                    // headers above, so changing either side alone breaks the signature.
                    val signature = RequestSigner.sign(secret, date + "\n" + requestId + "\n" + bundleId)
                    hb.j_2.b(requestBuilder, "SigVer", "1")
                    hb.j_2.b(requestBuilder, "X-Bundle-ID", bundleId)
                    // The header value has the form "Bearer <token>:<signature>". Without
                    // credentials, requests go out with no Authorization, SigVer or X-Bundle-ID
                    // headers.
                    hb.j_2.b(requestBuilder, lb.r_2.a.e(), "Bearer " + token + ":" + signature)
                }
            }
            if (body != null) {
                // Bodies of type mb.c_2 are sent with null type info. Every other body is sent
                // with an Any type descriptor.
                if (body is mb.c_2) {
                    requestBuilder.j(body)
                    requestBuilder.k(null)
                } else {
                    requestBuilder.j(body)
                    val bodyType = typeOf<Any>()
                    requestBuilder.k(vb.b_2.c(bodyType.javaType, Any::class, bodyType))
                }
            }
            val response: ib.c_2 = ib.g_2(requestBuilder, httpClient).c()
            val tag = logger.c()
            if (logger.a().a() <= q_2.Debug) {
                val loggedType = typeOf<ApiResponse?>()
                logger.b(
                    q_2.Debug,
                    tag,
                    null,
                    "API Response: ${response.U0().a(vb.b_2.c(loggedType.javaType, ApiResponse::class, loggedType)) as ApiResponse?}"
                )
            }
            // A 5xx status becomes a ServiceException with code internal_server_error, whatever
            // the body contains.
            if (response.f().n0() in 500..599) {
                throw ServiceException(
                    ErrorDetail(
                        "internal_server_error",
                        "An unexpected error has occurred on the server. Please try again later. If the issue persists please contact support for assistance."
                    )
                )
            }
            val responseType = typeOf<ApiResponse?>()
            response.U0().a(vb.b_2.c(responseType.javaType, ApiResponse::class, responseType)) as ApiResponse?
        } catch (e: IOException) {
            throw ServiceException(
                ErrorDetail(
                    "network_error",
                    "An error has occurred during communication with the server. Client may have unstable network."
                ),
                e
            )
        }
        // A success value of null counts as a failure, just like false.
        if (apiResponse == null || apiResponse.success != true) {
            throw ServiceException(apiResponse?.errors!!)
        }
        return apiResponse.data
    }

    override suspend fun getStatus(externalId: String): IWSStatusResponse {
        val jsonElement = fetchWithRetry(w_2.b.a(), "iws/status/${externalId}", null)
        // The data element is turned back into text and decoded into the typed response. Every
        // endpoint method follows this pattern.
        return IWSStatusResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun getUsers(request: CreateUserRequest): UserResponse {
        val jsonElement =
            fetchWithRetry(w_2.b.c(), "users", request)
        return UserResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override fun setApiUrl(apiUrl: String) {
        // A trailing slash is added only when missing: "base" becomes "base/", while "base/" is
        // left unchanged.
        this.apiUrl = if (apiUrl.endsWith("/")) apiUrl else "$apiUrl/"
    }

    override suspend fun getSync(request: SyncAPIRequest): SyncResponseRemote {
        val jsonElement = fetchWithRetry(w_2.b.c(), "sync", request)
        return SyncResponseRemote.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun getDataSources(request: SetDataSourceRequest): SetDataSourceApiResponse {
        val jsonElement = fetchWithRetry(w_2.b.d(), "data_sources", request)
        return SetDataSourceApiResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun toggleIws(request: ToggleIWSRequest): BaseResponse {
        val jsonElement = fetchWithRetry(w_2.b.d(), "iws/toggle", request)
        return BaseResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun getGarminBackfill(request: GarminBackfillRequest): GarminBackfillResponse {
        val jsonElement = fetchWithRetry(w_2.b.c(), "garmin_backfill", request)
        return GarminBackfillResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun getUser(userId: String): UserResponse {
        val jsonElement = fetchWithRetry(w_2.b.a(), "users/${userId}", null)
        return UserResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun getAuth(request: AuthRequest): InitResponse {
        val jsonElement = fetchWithRetry(w_2.b.c(), "auth", request)
        return InitResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }

    override suspend fun syncIws(request: SyncIWSAPIRequest): SyncIWSResponse {
        val jsonElement = fetchWithRetry(w_2.b.c(), "iws/sync", request)
        return SyncIWSResponse.serializer().let { json.c(it, jsonElement.toString()) }
    }
}
