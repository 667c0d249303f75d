package app.datasource

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.RestingHeartRateRecord
import apiserver.HealthApiServer
import app.healthconnect.resetHealthConnect
import auth.BrowserAuth
import com.cyretra.CyreTraModule
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import exceptions.BamErrorException
import exceptions.NoDataSourceException
import exceptions.ServiceException
import health.client.ApiClient
import health.client.ErrorDetail
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.init.API_URL_PROPERTY
import sdk.init.SdkManager
import sync.models.GarminBackfillRequest
import sync.models.InitParam
import sync.models.SyncIWSResponse
import sync.models.SyncResponse

/** Starts the SDK as the app does, against [apiUrl]. */
internal fun startSdk(app: Context, apiUrl: String) {
    stopKoin()
    SdkManager.init(InitParam { _, _ -> }) {
        modules(module { single<Context> { app } })
        properties(mapOf(API_URL_PROPERTY to apiUrl))
    }
}

/** Calls a module method as JavaScript does; the promise's answer completes with the value, or "code: message". */
internal fun begin(method: (Promise) -> Unit) = CompletableFuture<String>().also { answer ->
    method(object : Promise {
        override fun resolve(value: Any?) { answer.complete("$value") }
        override fun reject(code: String, message: String?, throwable: Throwable?) { answer.complete("$code: $message") }
    })
}

/** u1's sync request as JavaScript sends it, with one product. */
internal fun syncRequest(start: String = "2024-03-05", end: String = "2024-03-06", gender: String = "female", manualSleep: JavaOnlyArray? = null) =
    JavaOnlyMap.of("externalUserId", "u1", "referenceString", null, "startDate", start, "endDate", end, "manualSleep", manualSleep,
        "bioData", JavaOnlyMap.of("gender", gender, "weight", 60.0, "height", 170.0, "dateOfBirth", "1990-01-01"),
        "products", JavaOnlyArray.of(JavaOnlyMap.of("date", start, "data", JavaOnlyArray.of(JavaOnlyMap.of("id", 1.0,
            "sumAssured", 1000.0, "policyInceptionDate", "2024-01-02", "policyId", "p-1", "saveInWarehouse", false)))))

/** Calls a module method and waits for its promise. */
internal fun call(method: (Promise) -> Unit): String = begin(method).get(20, TimeUnit.SECONDS)

/** The data-source jobs as JavaScript calls them, against the API server stand-in and the device's Health Connect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataSourceManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = HealthApiServer("client-1", "secret-1")
    private val sdk = CyreTraModule(ReactApplicationContext(app))

    @Before
    fun start() {
        resetHealthConnect()
        putMarchReadings()
        startSdk(app, server.url)
        call { sdk.setUpSdk("client-1", "secret-1", "device-1", it) }
        call { sdk.createUser("u1", it) }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    /** The browser's part: waits for the sign-in page to open, then redirects to the app; returns the page. */
    private fun browserRedirects(query: String): String? {
        repeat(500) { if (shadowOf(app).peekNextStartedActivity() == null) Thread.sleep(10) }
        val page = shadowOf(app).nextStartedActivity?.dataString
        GlobalContext.get().get<BrowserAuth>().onRedirect(Uri.parse("healthsdk.${app.packageName}://auth?$query"))
        return page
    }

    @Test
    fun checkDataSource() {
        assertEquals("true", call { sdk.checkDataSource("health_connect", it) })
        assertEquals("false", call { sdk.checkDataSource("fitbit", it) })
        assertEquals("IllegalArgumentException: missing data source parameter", call { sdk.checkDataSource("", it) })
        resetHealthConnect(status = 1)
        assertEquals("false", call { sdk.checkDataSource("health_connect", it) })
    }

    @Test
    fun setDataSource() {
        val signIn = begin { sdk.setDataSource("u1", "garmin", it) }
        assertEquals("${server.url}/auth/garmin?externalUserId=u1", browserRedirects("error=access_denied"))
        assertTrue(signIn.get(20, TimeUnit.SECONDS).startsWith("AuthenticationException: failed to authenticate"))
        assertEquals("true", call { sdk.setDataSource("u1", "health_connect", it) })
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun syncData() {
        assertEquals("IllegalArgumentException: user data source missing.", call { sdk.syncData(syncRequest(), it) })
        call { sdk.setDataSource("u1", "health_connect", it) }
        val days = Json.decodeFromString<SyncResponse>(call { sdk.syncData(syncRequest(manualSleep = JavaOnlyArray.of(null, 7.0)), it) }).data
        // Device and manual steps and calories added up by the server; manual sleep replaces the device's.
        assertEquals(listOf(listOf(LocalDate(2024, 3, 5), 1700, 150, 62, 5.0), listOf(LocalDate(2024, 3, 6), 300, 0, 0, 7.0)),
            days.map { listOf(it.date, it.steps, it.kcal, it.rhr, it.sleep) })
        assertEquals("IllegalArgumentException: gender can only be 'male' or 'female'.", call { sdk.syncData(syncRequest(gender = "x"), it) })
        // 1 March to 1 April is 32 days: one manual sleep entry is too few.
        val oneEntry = syncRequest(start = "2024-03-01", end = "2024-04-01", manualSleep = JavaOnlyArray.of(7.0))
        assertTrue(call { sdk.syncData(oneEntry, it) }.startsWith("IllegalArgumentException: manualSleep has to be null"))
    }

    @Test
    fun syncIws() {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        val (dayBefore, yesterday) = listOf(2, 1).map { today.minus(DatePeriod(days = it)) }
        HealthConnectClient.records += listOf(RestingHeartRateRecord(march(0, 8, 0, dayBefore), null, 60), RestingHeartRateRecord(march(0, 8, 0, yesterday), null, 80))
        call { sdk.setDataSource("u1", "health_connect", it) }
        assertEquals("IllegalArgumentException: user IWS is not enabled.", call { sdk.syncIws("u1", it) })
        call { sdk.toggleIws("u1", true, it) }
        val answer = Json.decodeFromString<SyncIWSResponse>(call { sdk.syncIws("u1", it) })
        // Seven days, two with a resting heart rate; yesterday's 80 is over 10% above their mean.
        assertEquals(5, answer.baselineDaysMissing)
        assertEquals(listOf("$yesterday"), answer.warnings.map { it.warningDate })
    }

    @Test
    fun requestGarminBackfill() {
        call { sdk.setDataSource("u1", "health_connect", it) }
        assertEquals("InvalidRequestException: user data source must be garmin to execute garmin backfill.",
            call { sdk.requestGarminBackfill("u1", "2024-03-01", "2024-03-05", it) })
        val signIn = begin { sdk.setDataSource("u1", "garmin", it) }
        browserRedirects("code=1")
        assertEquals("true", signIn.get(20, TimeUnit.SECONDS))
        assertEquals("true", call { sdk.requestGarminBackfill("u1", "2024-03-01", "2024-03-05", it) })
        assertEquals("InvalidRequestException: duplicated garmin backfill on the same user is not allowed.",
            call { sdk.requestGarminBackfill("u1", "2024-03-01", "2024-03-05", it) })
        // The server's other refusals.
        val koin = GlobalContext.get()
        for ((code, type) in listOf("bam_error" to BamErrorException::class, "no_data_source" to NoDataSourceException::class)) {
            val refusing = object : ApiClient by koin.get() {
                override suspend fun requestGarminBackfill(request: GarminBackfillRequest) = throw ServiceException(ErrorDetail(code, code))
            }
            val manager = DataSourceManager(koin.get(), koin.get(), refusing, koin.get(), koin.get(), koin.get(), koin.get())
            val error = runCatching { runBlocking { manager.requestGarminBackfill(GarminBackfillRequest("u1", LocalDate(2024, 3, 1), LocalDate(2024, 3, 1))) } }
            assertTrue(type.isInstance(error.exceptionOrNull()))
        }
    }
}
