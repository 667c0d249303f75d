package app.datasource

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import app.googlefit.FitSampleSource
import app.googlefit.GoogleFitManager
import app.googlefit.GoogleFitReader
import app.healthconnect.CallerActivity
import app.healthconnect.quietLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.async
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import r3.FitException
import sync.models.HealthDataPoints.CALORIES
import sync.models.HealthDataPoints.RHR
import sync.models.HealthDataPoints.SLEEP
import sync.models.HealthDataPoints.STEPS
import sync.models.IWSHealthData

val fitScopes = arrayOf(DataType.TYPE_STEP_COUNT_DELTA.scope, DataType.TYPE_HEART_RATE_BPM.scope, DataType.TYPE_SLEEP_SEGMENT.scope)

/** What the sign-in screen answers when [email] grants [scopes]. */
fun signInResult(email: String, vararg scopes: String): Intent =
    Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, email).putExtra(GoogleSignIn.EXTRA_SCOPES, scopes)

/** A reading of Google Fit on the device, from [from] to [to] in the device's zone. */
fun putFitReading(app: Application, type: DataType, stream: String, from: LocalDateTime, to: LocalDateTime, value: Double) {
    fun LocalDateTime.seconds() = toInstant(TimeZone.currentSystemDefault()).epochSeconds
    Fitness.getHistoryClient(app, GoogleSignInAccount("device", emptySet())).insertData(DataSet(listOf(
        DataPoint(DataSource("com.watch", type, DataSource.TYPE_RAW, stream), from.seconds(), to.seconds(), TimeUnit.SECONDS, listOf(value)),
    )))
}

/** Google Fit on the device for 5 and 6 March 2024 (streams named user_input are entered by hand). */
fun putFitReadings(app: Application) {
    fun at(day: Int, hour: Int, minute: Int = 0) = LocalDateTime(2024, 3, day, hour, minute)
    fun put(type: DataType, stream: String, day: Int, hour: Int, to: LocalDateTime, value: Double) =
        putFitReading(app, type, stream, at(day, hour), to, value)
    put(DataType.TYPE_STEP_COUNT_DELTA, "steps", 5, 8, at(5, 9), 1000.0); put(DataType.TYPE_STEP_COUNT_DELTA, "steps", 5, 18, at(5, 19), 500.0)
    put(DataType.TYPE_STEP_COUNT_DELTA, "user_input", 5, 12, at(5, 13), 200.0); put(DataType.TYPE_STEP_COUNT_DELTA, "steps", 6, 8, at(6, 9), 300.0)
    // Hourly calories: 60 is the resting baseline, so 100 active and 50 entered by hand.
    listOf(8 to 60.0, 9 to 60.0, 10 to 160.0).forEach { (h, kcal) -> put(DataType.TYPE_CALORIES_EXPENDED, "kcal", 5, h, at(5, h + 1), kcal) }
    put(DataType.TYPE_CALORIES_EXPENDED, "user_input", 5, 11, at(5, 12), 110.0)
    // Resting heart rate: the three lowest of 5 March average 60; 6 March has only two readings.
    listOf(7 to 60.0, 8 to 62.0, 9 to 58.0, 10 to 70.0).forEach { (h, bpm) -> put(DataType.TYPE_HEART_RATE_BPM, "bpm", 5, h, at(5, h), bpm) }
    listOf(7 to 50.0, 8 to 52.0).forEach { (h, bpm) -> put(DataType.TYPE_HEART_RATE_BPM, "bpm", 6, h, at(6, h), bpm) }
    // 22:00-02:00 light, 01:30-03:00 deep (counts from 02:00), 03:00-03:10 awake; a 14:00 nap goes to 6 March.
    put(DataType.TYPE_SLEEP_SEGMENT, "sleep", 4, 22, at(5, 2), 4.0); put(DataType.TYPE_SLEEP_SEGMENT, "sleep", 5, 1, at(5, 3), 5.0)
    put(DataType.TYPE_SLEEP_SEGMENT, "sleep", 5, 3, at(5, 3, 10), 1.0); put(DataType.TYPE_SLEEP_SEGMENT, "sleep", 5, 14, at(5, 14, 20), 2.0)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoogleFitDataSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = GoogleFitManager(quietLogger, app)
    private val source = GoogleFitDataSource(quietLogger, manager, DataFormatter(), FitSampleSource(GoogleFitReader(quietLogger, manager, app)))
    private val march5 = LocalDate(2024, 3, 5)

    private fun Map<*, *>.byDay() = entries.associate { (date, row) -> (date as LocalDate).dayOfMonth to (row as DataSourceRow).value }

    @Test
    fun `steps, calories, resting heart rate and sleep per day`() = runTest {
        GoogleSignIn.getSignedInAccountFromIntent(app, signInResult("ann@example.com", *fitScopes))
        Robolectric.buildActivity(CallerActivity::class.java).setup()
        putFitReadings(app)
        val result = source.fetchAllData(march5, LocalDate(2024, 3, 6), listOf(STEPS, CALORIES, RHR, SLEEP))
        assertEquals(mapOf(5 to 1500.0, 6 to 300.0), result.steps.byDay())
        assertEquals(mapOf(5 to 200.0), result.manualSteps.byDay())
        assertEquals(mapOf(5 to 100.0), result.calories.byDay())
        assertEquals(mapOf(5 to 50.0), result.manualCalories.byDay())
        assertEquals(mapOf(5 to 60.0), result.rhr.byDay())
        assertEquals(mapOf(5 to 5.0, 6 to 0.3), result.sleep.byDay())
        // A whole night 22:00-02:00 (2) with light and deep stages inside it counts four hours.
        fun night(from: LocalDateTime, to: LocalDateTime, stage: Double) = putFitReading(app, DataType.TYPE_SLEEP_SEGMENT, "sleep", from, to, stage)
        night(LocalDateTime(2024, 3, 6, 22, 0), LocalDateTime(2024, 3, 7, 2, 0), 2.0)
        night(LocalDateTime(2024, 3, 6, 22, 30), LocalDateTime(2024, 3, 6, 23, 30), 4.0)
        night(LocalDateTime(2024, 3, 6, 23, 30), LocalDateTime(2024, 3, 7, 1, 0), 5.0)
        assertEquals(mapOf(7 to 4.0), source.fetchAllData(LocalDate(2024, 3, 7), LocalDate(2024, 3, 7), listOf(SLEEP)).sleep.byDay())
    }

    @Test
    fun `the read signs in from the current activity and waits, a refused scope fails the read`() = runTest {
        val activity = Robolectric.buildActivity(CallerActivity::class.java).setup().get()
        putFitReadings(app)
        suspend fun signIn(vararg granted: String) = async { runCatching { source.readRecords(march5, march5) } }.also {
            runCurrent()
            val screen = shadowOf(activity).nextStartedActivityForResult
            assertEquals(fitScopes.toList(), screen.intent.getStringArrayExtra(GoogleSignIn.EXTRA_SCOPES)!!.toList())
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, signInResult("ann@example.com", *granted))
        }.await()
        assertTrue(signIn(*fitScopes.copyOf(2).requireNoNulls()).exceptionOrNull() is FitException)
        assertEquals(listOf(IWSHealthData(60.0, 5.0)), signIn(*fitScopes).getOrThrow())
        assertEquals("ann@example.com", manager.accountHolder.value!!.getEmail())
    }

    @Test
    fun `available with Play services and an activity, no sign-in without a result caller`() = runTest {
        assertFalse(source.getRequiredPermissions())
        Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(source.getRequiredPermissions())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        assertTrue(source.getRequiredPermissions())
        assertTrue(runCatching { source.readRecords(march5, march5) }.exceptionOrNull() is FitException)
    }
}
