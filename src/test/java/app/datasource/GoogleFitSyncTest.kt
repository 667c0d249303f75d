/*
 * Drives the React Native module end to end against a local HealthApiServer, in the order the
 * JavaScript side calls it: set-up, user creation, data-source check and choice, a sync, then an
 * IWS sync. The sync cannot finish until the Google sign-in screen it opens is answered. So it is
 * started without waiting, while the test thread polls CallerActivity for the started screen and
 * delivers an OK result. The same server and Koin container serve every call, and both are torn
 * down after the test.
 */
package app.datasource

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import apiserver.HealthApiServer
import app.healthconnect.CallerActivity
import com.cyretra.CyreTraModule
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sync.models.SyncIWSResponse
import sync.models.SyncResponse

/** A user whose data source is Google Fit, synced through the calls JavaScript makes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleFitSyncTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and module; the client
     * id and secret match those passed to setUpSdk below.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val server = HealthApiServer("client-1", "secret-1")
    private val sdk = CyreTraModule(ReactApplicationContext(app))

    /**
     * Koin must be stopped so the next test can start a fresh container, and the server must be
     * stopped to release it.
     */
    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun `after the sign-in the syncs read Google Fit`() {
        startSdk(app, server.url)
        val activity = Robolectric.buildActivity(CallerActivity::class.java).setup().get()
        putFitReadings(app)
        call { sdk.setUpSdk("client-1", "secret-1", "device-1", it) }
        call { sdk.createUser("u1", it) }
        // The source is reported unavailable until the Play services package is installed in the
        // shadow package manager, and available right after.
        assertEquals("false", call { sdk.checkDataSource("google_sdk", it) })
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        assertEquals("true", call { sdk.checkDataSource("google_sdk", it) })
        assertEquals("true", call { sdk.setDataSource("u1", "google_sdk", it) })

        // begin returns at once, because syncData blocks on the sign-in answered below.
        val sync = begin { sdk.syncData(syncRequest(), it) }
        // The sign-in screen: the user signs in granting every scope asked for.
        repeat(2000) { if (shadowOf(activity).peekNextStartedActivityForResult() == null) Thread.sleep(10) }
        // The loop above waits up to 2000 × 10 ms, about 20 s, for the sync to launch the sign-in;
        // the started intent is then taken off the shadow's queue.
        val screen = shadowOf(activity).nextStartedActivityForResult
        // Delivering RESULT_OK to CallerActivity lets the waiting sync carry on with the granted
        // scopes.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, signInResult("ann@example.com", *fitScopes))
        // Waits at most 20 s for the sync's JSON, then keeps only its per-day data.
        val days = Json.decodeFromString<SyncResponse>(sync.get(20, TimeUnit.SECONDS)).data
        // Each day is reduced to date, steps, kcal, resting heart rate and sleep, so one list
        // compares both days.
        assertEquals(listOf(listOf(LocalDate(2024, 3, 5), 1700, 150, 60, 5.0), listOf(LocalDate(2024, 3, 6), 300, 0, 0, 0.3)),
            days.map { listOf(it.date, it.steps, it.kcal, it.rhr, it.sleep) })

        // IWS: three readings yesterday give its resting heart rate; no second sign-in.
        val yesterday = Clock.System.todayIn(TimeZone.currentSystemDefault()).minus(DatePeriod(days = 1))
        // Three one-minute readings of 60 bpm, at 07:00, 08:00 and 09:00 yesterday.
        listOf(7, 8, 9).forEach { putFitReading(app, DataType.TYPE_HEART_RATE_BPM, "bpm", yesterday.atTime(it, 0), yesterday.atTime(it, 1), 60.0) }
        call { sdk.toggleIws("u1", true, it) }
        // IWS is switched on first; the sync then runs without a second sign-in screen and reports
        // 6 baseline days missing.
        assertEquals(6, Json.decodeFromString<SyncIWSResponse>(call { sdk.syncIws("u1", it) }).baselineDaysMissing)
    }
}
