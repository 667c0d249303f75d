package app.datasource

import android.app.Application
import app.healthconnect.HealthConnectPermissionManager
import app.healthconnect.HealthConnectReader
import app.healthconnect.HealthConnectRecordReader
import app.healthconnect.quietLogger
import app.healthconnect.resetHealthConnect
import h1.L_2
import h1.O_2
import h1.S_2
import h1.w_2
import healthsdk.HealthClient
import kotlinx.coroutines.test.runTest
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toJavaInstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sync.models.HealthData
import sync.models.IHRFeatureFlagStatus
import sync.models.IWSHealthData
import sync.models.ManualHealthData

/** An instant on a day of March 2024 (or on [date]), in the device's zone. */
fun march(day: Int, hour: Int, minute: Int = 0, date: LocalDate = LocalDate(2024, 3, day)) =
    LocalDateTime(date, LocalTime(hour, minute)).toInstant(TimeZone.currentSystemDefault()).toJavaInstant()

/** The device's readings for 5 and 6 March 2024 (3 = entered by hand). */
fun putMarchReadings() {
    HealthClient.records += listOf(
        S_2(march(5, 8), march(5, 9), 1000), S_2(march(5, 18), march(5, 19), 500),
        S_2(march(5, 12), march(5, 13), 200, 3), S_2(march(6, 8), march(6, 9), 300),
        h1.a_2(march(5, 8), march(5, 9), 100.0), h1.a_2(march(5, 10), march(5, 11), 50.0, 3),
        L_2(march(5, 7), 60), L_2(march(5, 20), 64),
        w_2(march(5, 10), march(5, 10, 30), listOf(70L to 1, 71L to 7, 71L to 14, 80L to 20).map { (bpm, minute) ->
            w_2.Sample(march(5, 10, minute), bpm)
        }),
        // 22:00-02:00 light, 01:30-03:00 deep (counts from 02:00), 03:00-03:10 awake (not sleep).
        O_2(march(4, 22), march(5, 3, 10), listOf(
            O_2.Stage(march(4, 22), march(5, 2), 4), O_2.Stage(march(5, 1, 30), march(5, 3), 5),
            O_2.Stage(march(5, 3), march(5, 3, 10), 1),
        )),
        // An afternoon nap belongs to the next day's night: 20 minutes, 0.33 h.
        O_2(march(5, 14), march(5, 14, 20), listOf(O_2.Stage(march(5, 14), march(5, 14, 20), 2))),
    )
    HealthClient.grantedPermissions += listOf(h1.a_2::class, S_2::class, L_2::class, w_2::class, O_2::class).map { f1.a_2.b(it) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthConnectDataSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val source = HealthConnectDataSource(
        quietLogger, HealthConnectPermissionManager(quietLogger, app), DataFormatter(),
        HealthConnectRecordReader(quietLogger, HealthConnectReader(quietLogger, app)),
    )
    private val march5 = LocalDate(2024, 3, 5)
    private val march6 = LocalDate(2024, 3, 6)

    @Before
    fun device() {
        resetHealthConnect()
        putMarchReadings()
    }

    @Test
    fun readingsBecomeOneRecordPerDay() = runTest {
        val days = source.aggregateRecords(march5, march6, source.findDataSources(IHRFeatureFlagStatus.COLLECT_ONLY, ""), null)
        val day5 = days[0] as HealthData
        // Device and manual totals apart, resting heart rate averaged, sleep from noon to noon
        // with the overlap trimmed.
        assertEquals(listOf(1500.0, 200.0, 100.0, 50.0, 62.0, 5.0), with(day5) { listOf(steps, manualSteps, kcal, manualKcal, rhr, sleep) })
        // 15-minute buckets: 10:00 averages 70, 71, 71 (70.67); 10:15 holds 80.
        assertEquals(96, day5.ihr!!.size)
        assertEquals(listOf(0.0, 70.67, 80.0, 0.0), day5.ihr!!.subList(39, 43))
        val day6 = days[1] as HealthData
        assertEquals(listOf(300.0, 0.3), listOf(day6.steps, day6.sleep))
        assertEquals(emptyList<Double>(), day6.ihr)
        assertEquals(listOf(IWSHealthData(62.0, 5.0), IWSHealthData(0.0, 0.3)), source.readRecords(march5, march6))
        // A whole night 22:00-02:00 (2) with light and deep stages inside it counts four hours.
        HealthClient.records += O_2(march(6, 22), march(7, 2), listOf(
            O_2.Stage(march(6, 22), march(7, 2), 2), O_2.Stage(march(6, 22, 30), march(6, 23, 30), 4),
            O_2.Stage(march(6, 23, 30), march(7, 1), 5),
        ))
        assertEquals(listOf(IWSHealthData(0.0, 4.0)), source.readRecords(LocalDate(2024, 3, 7), LocalDate(2024, 3, 7)))
    }

    @Test
    fun withTheIhrFlagOffManualSleepIsMergedPerDay() = runTest {
        val flagOff = source.findDataSources(IHRFeatureFlagStatus.OFF, "")
        val days = source.aggregateRecords(march5, LocalDate(2024, 3, 7), flagOff, listOf(8.0, null, 6.5))
        assertNull((days[0] as HealthData).ihr)
        assertEquals(listOf(8.0, null, 6.5), days.map { it.manualSleep })
        assertEquals(ManualHealthData(6.5), days[2])
    }

    @Test
    fun dataSourcesAreLookedUpByName() {
        val second = HealthConnectDataSource(quietLogger, HealthConnectPermissionManager(quietLogger, app), DataFormatter(), HealthConnectRecordReader(quietLogger, HealthConnectReader(quietLogger, app)))
        val sources = DataSourceManager2(listOf(source, second), quietLogger)
        assertSame(source, sources.getDataSource("health_connect"))
        assertNull(sources.getDataSource("google_sdk"))
    }
}
