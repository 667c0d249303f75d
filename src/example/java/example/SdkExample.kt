/*
 * Drives the SDK module as the JavaScript side would, against a HealthApiServer on the port of the
 * app's configured URL. After initSdk, the module is taken from its package. Each step goes
 * through call, which waits for the promise before the next step, so steps never overlap. Health
 * Connect records and read permissions are added to HealthConnectClient's shared lists before the
 * data-source steps. A second thread plays the browser, answering the first activity start the
 * later steps cause.
 */
package example

import android.app.Application
import android.net.Uri
import auth.BrowserAuth
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import apiserver.HealthApiServer
import com.cyretra.CyreTraModule
import com.cyretra.CyreTraPackage
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaInstant
import kotlinx.datetime.todayIn
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Plays the app's JavaScript: starts the API server stand-in on the configured address, starts the
 * SDK as the app does, then calls the SDK module's methods in a script's order and prints each answer.
 * Run: mvn -B -q test -Dtest=example.SdkExample
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkExample {
    @Test
    fun run() {
        // @Config makes this a plain Application, so the SDK is started through initSdk below.
        val app = RuntimeEnvironment.getApplication()
        // getIdentifier returns 0 for an unknown name and getString then throws, so a missing URL
        // fails the run here.
        val apiUrl = app.getString(app.resources.getIdentifier("HEALTH_SDK_API_URL", "string", app.packageName))
        // The same client id and secret are passed to setUpSdk below.
        val server = HealthApiServer("example-client", "example-secret", URI(apiUrl).port)
        println("API server stand-in at $apiUrl")
        try {
            CyreTraModule.initSdk(app)
            println("initSdk: SDK started")
            // single throws unless the package makes exactly one module.
            val sdk = CyreTraPackage().createNativeModules(ReactApplicationContext(app)).single() as CyreTraModule
            call("setUpSdk('example-client', 'example-secret', 'device-7')") {
                sdk.setUpSdk("example-client", "example-secret", "device-7", it)
            }
            call("createUser('user-42')") { sdk.createUser("user-42", it) }
            call("fetchUserDetails('user-42')") { sdk.fetchUserDetails("user-42", it) }
            call("fetchIwsStatus('user-42')") { sdk.fetchIwsStatus("user-42", it) }
            call("toggleIws('user-42', true)") { sdk.toggleIws("user-42", true, it) }
            // Read again after the toggle so both states are printed.
            call("fetchIwsStatus('user-42')") { sdk.fetchIwsStatus("user-42", it) }

            // The day before yesterday and yesterday, used as the sync range below.
            val (dayBefore, yesterday) = putDeviceReadings()
            call("checkDataSource('health_connect')") { sdk.checkDataSource("health_connect", it) }
            call("checkDataSource('fitbit')") { sdk.checkDataSource("fitbit", it) }
            call("setDataSource('user-42', 'health_connect')") { sdk.setDataSource("user-42", "health_connect", it) }
            // Dates print as yyyy-MM-dd and numbers are Doubles, as JavaScript sends them.
            // manualSleep has one entry per day of the two-day range, null then 7.5, the shape
            // DataFormatter.mergeRecords indexes by day. The second product leaves out
            // premiumAmount and has a null policyId.
            val syncRequest = JavaOnlyMap.of("externalUserId", "user-42", "referenceString", null, "startDate", "$dayBefore",
                "endDate", "$yesterday", "manualSleep", JavaOnlyArray.of(null, 7.5),
                "bioData", JavaOnlyMap.of("gender", "female", "weight", 61.5, "height", 168.0, "dateOfBirth", "1990-04-02"),
                "products", JavaOnlyArray.of(
                    JavaOnlyMap.of("date", "$dayBefore", "data", JavaOnlyArray.of(JavaOnlyMap.of("id", 1.0, "sumAssured", 50000.0,
                        "policyInceptionDate", "2023-06-01", "policyId", "pol-9", "premiumAmount", 42.5, "saveInWarehouse", true))),
                    JavaOnlyMap.of("date", "$yesterday", "data", JavaOnlyArray.of(JavaOnlyMap.of("id", 2.0, "sumAssured", 20000.0,
                        "policyInceptionDate", "2024-01-15", "policyId", null, "saveInWarehouse", false)))))
            call("syncData(${syncRequest.toHashMap()})") { sdk.syncData(syncRequest, it) }
            call("syncIws('user-42')") { sdk.syncIws("user-42", it) }
            // Runs on its own thread, since each step below blocks this one while waiting for its
            // promise.
            browserSignsIn(app)
            call("setDataSource('user-42', 'garmin')") { sdk.setDataSource("user-42", "garmin", it) }
            call("requestGarminBackfill('user-42', '$dayBefore', '$yesterday')") {
                sdk.requestGarminBackfill("user-42", "$dayBefore", "$yesterday", it)
            }
            // The same range again, so the answer to a repeated request is printed too.
            call("requestGarminBackfill('user-42', '$dayBefore', '$yesterday') again") {
                sdk.requestGarminBackfill("user-42", "$dayBefore", "$yesterday", it)
            }
        } finally {
            // Stopping Koin clears the global context that browserSignsIn reads.
            stopKoin()
            server.stop()
        }
    }

    /**
     * The device's part: Health Connect holds the last two days' steps (one walk entered by hand),
     * resting heart rate and a night's sleep, and the user has granted the app read access.
     */
    private fun putDeviceReadings(): List<LocalDate> {
        val zone = TimeZone.currentSystemDefault()
        val today = Clock.System.todayIn(zone)
        // Subtracts 2, then 1: on the 10th of a month this gives the 8th and the 9th, oldest
        // first.
        val days = listOf(2, 1).map { today.minus(DatePeriod(days = it)) }
        // Turns a date and an hour into a java.time.Instant at the start of that hour in the
        // device's zone.
        val at = { date: LocalDate, hour: Int -> LocalDateTime(date, LocalTime(hour, 0)).toInstant(zone).toJavaInstant() }
        // Index 0 gets 4200 steps and a resting rate of 58, index 1 gets 5200 and 67. Each day
        // also gets a 1500-step manual walk and a sleep from 23:00 the night before to 06:00: four
        // records per day, eight in all.
        for ((index, day) in days.withIndex()) {
            HealthConnectClient.records += listOf(
                StepsRecord(at(day, 9), null, at(day, 10), null, 4200L + index * 1000),
                StepsRecord(at(day, 17), null, at(day, 18), null, 1500, Metadata(recordingMethod = Metadata.RECORDING_METHOD_MANUAL_ENTRY)),
                RestingHeartRateRecord(at(day, 7), null, 58L + index * 9),
                SleepSessionRecord(at(day.minus(DatePeriod(days = 1)), 23), null, at(day, 6), null, stages = listOf(
                    SleepSessionRecord.Stage(at(day.minus(DatePeriod(days = 1)), 23), at(day, 6), SleepSessionRecord.STAGE_TYPE_SLEEPING),
                )),
            )
        }
        // Read access covers five types, including active calories and heart rate, though no
        // records of those two are added.
        HealthConnectClient.grantedPermissions += listOf(
            StepsRecord::class, ActiveCaloriesBurnedRecord::class, RestingHeartRateRecord::class, HeartRateRecord::class, SleepSessionRecord::class,
        ).map { HealthPermission.getReadPermission(it) }
        println("device: Health Connect holds ${HealthConnectClient.records.size} records for $days; read access granted")
        return days
    }

    /** The browser's part: once the sign-in page is open, the user signs in and it redirects to the app. */
    private fun browserSignsIn(app: Application) = Thread {
        // Polls every 20 ms with no time limit. peek leaves the start queued, and
        // nextStartedActivity below takes it off.
        while (shadowOf(app).peekNextStartedActivity() == null) Thread.sleep(20)
        println("browser: opened ${shadowOf(app).nextStartedActivity.dataString}; the user signs in")
        // A scheme of healthsdk.<package> with a code and no error is what
        // BrowserAuth.authenticate accepts, when that is the callback scheme it was given.
        GlobalContext.get().get<BrowserAuth>().onRedirect(Uri.parse("healthsdk.${app.packageName}://auth?code=signed-in"))
    }.start()

    /** Calls one module method as JavaScript does and waits for its promise. */
    private fun call(script: String, method: (Promise) -> Unit) {
        // Completed once by resolve or reject; a later settlement leaves the first answer.
        val answer = CompletableFuture<String>()
        method(object : Promise {
            override fun resolve(value: Any?) {
                answer.complete("resolved $value")
            }

            override fun reject(code: String, message: String?, throwable: Throwable?) {
                // Only the code and message are printed, not the throwable.
                answer.complete("rejected [$code] $message")
            }
        })
        // Waits up to 60 seconds; a promise never settled fails the run with a TimeoutException.
        println("$script -> ${answer.get(60, TimeUnit.SECONDS)}")
    }
}
