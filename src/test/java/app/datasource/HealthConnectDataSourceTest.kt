/*
 * Shared fixtures fill the fake HealthConnectClient with fixed readings for 5 and 6 March 2024 and
 * grant read access. HealthConnectDataSource is built over a permission manager, DataFormatter and
 * record reader. Before each test, the state is reset and then seeded again, so every test starts
 * from the same records. The tests check per-day aggregation (device and manual totals, averaged
 * resting rate, noon-to-noon sleep, 15-minute heart-rate buckets), the IWS reading, manual sleep
 * merged with the IHR flag off, and lookup by name through DataSourceSelector.
 */
package app.datasource

import android.app.Application
import app.healthconnect.HealthConnectPermissionManager
import app.healthconnect.HealthConnectReader
import app.healthconnect.HealthConnectRecordReader
import app.healthconnect.quietLogger
import app.healthconnect.resetHealthConnect
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.SleepSessionRecord.Companion.STAGE_TYPE_AWAKE
import androidx.health.connect.client.records.SleepSessionRecord.Companion.STAGE_TYPE_DEEP
import androidx.health.connect.client.records.SleepSessionRecord.Companion.STAGE_TYPE_LIGHT
import androidx.health.connect.client.records.SleepSessionRecord.Companion.STAGE_TYPE_SLEEPING
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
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

/** Entered by hand. */
val manualEntry = Metadata(recordingMethod = Metadata.RECORDING_METHOD_MANUAL_ENTRY)

/** The device's readings for 5 and 6 March 2024. */
fun putMarchReadings() {
    // Worked totals for 5 March: device steps 1000 + 500 = 1500, manual steps 200. Calories are
    // 100 from the device and 50 manual. Resting rate is (60 + 64) / 2 = 62. Sleep is 4 h light
    // plus 1 h of the deep stage after 02:00, which gives 5 h. The 6 March steps are 300.
    HealthConnectClient.records += listOf(
        StepsRecord(march(5, 8), null, march(5, 9), null, 1000), StepsRecord(march(5, 18), null, march(5, 19), null, 500),
        StepsRecord(march(5, 12), null, march(5, 13), null, 200, manualEntry), StepsRecord(march(6, 8), null, march(6, 9), null, 300),
        ActiveCaloriesBurnedRecord(march(5, 8), null, march(5, 9), null, Energy.kilocalories(100.0)),
        ActiveCaloriesBurnedRecord(march(5, 10), null, march(5, 11), null, Energy.kilocalories(50.0), manualEntry),
        RestingHeartRateRecord(march(5, 7), null, 60), RestingHeartRateRecord(march(5, 20), null, 64),
        HeartRateRecord(march(5, 10), null, march(5, 10, 30), null, listOf(70L to 1, 71L to 7, 71L to 14, 80L to 20).map { (bpm, minute) ->
            HeartRateRecord.Sample(march(5, 10, minute), bpm)
        }),
        // 22:00-02:00 light, 01:30-03:00 deep (counts from 02:00), 03:00-03:10 awake (not sleep).
        SleepSessionRecord(march(4, 22), null, march(5, 3, 10), null, stages = listOf(
            SleepSessionRecord.Stage(march(4, 22), march(5, 2), STAGE_TYPE_LIGHT), SleepSessionRecord.Stage(march(5, 1, 30), march(5, 3), STAGE_TYPE_DEEP),
            SleepSessionRecord.Stage(march(5, 3), march(5, 3, 10), STAGE_TYPE_AWAKE),
        )),
        // An afternoon nap belongs to the next day's night: 20 minutes, 0.33 h.
        SleepSessionRecord(march(5, 14), null, march(5, 14, 20), null, stages = listOf(SleepSessionRecord.Stage(march(5, 14), march(5, 14, 20), STAGE_TYPE_SLEEPING))),
    )
    // Grants read permission for each of the five record types stored above.
    HealthConnectClient.grantedPermissions += listOf(
        ActiveCaloriesBurnedRecord::class, StepsRecord::class, RestingHeartRateRecord::class, HeartRateRecord::class, SleepSessionRecord::class,
    ).map { HealthPermission.getReadPermission(it) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthConnectDataSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built the same way as the second source in dataSourcesAreLookedUpByName, so both report the
     * same name.
     */
    private val source = HealthConnectDataSource(
        quietLogger, HealthConnectPermissionManager(quietLogger, app), DataFormatter(),
        HealthConnectRecordReader(quietLogger, HealthConnectReader(quietLogger, app)),
    )
    private val march5 = LocalDate(2024, 3, 5)
    private val march6 = LocalDate(2024, 3, 6)

    @Before
    fun device() {
        // The reset must come first: it empties the records and permissions and drops any client,
        // so readings added by an earlier test are gone.
        resetHealthConnect()
        putMarchReadings()
    }

    @Test
    fun readingsBecomeOneRecordPerDay() = runTest {
        // Reads 5 to 6 March inclusive with no manual sleep list, giving one entry per day in date
        // order.
        val days = source.aggregateRecords(march5, march6, source.findDataSources(IHRFeatureFlagStatus.COLLECT_ONLY, ""), null)
        // The cast is needed because a day can also come back as ManualHealthData, as the flag-off
        // test shows.
        val day5 = days[0] as HealthData
        // Device and manual totals apart, resting heart rate averaged, sleep from noon to noon
        // with the overlap trimmed.
        assertEquals(listOf(1500.0, 200.0, 100.0, 50.0, 62.0, 5.0), with(day5) { listOf(steps, manualSteps, kcal, manualKcal, rhr, sleep) })
        // 15-minute buckets: 10:00 averages 70, 71, 71 (70.67); 10:15 holds 80.
        assertEquals(96, day5.ihr!!.size)
        // 96 buckets = 24 h × 4; 10:00 is bucket 10 × 4 = 40, so indices 39 to 42 cover 09:45 to
        // 10:30.
        assertEquals(listOf(0.0, 70.67, 80.0, 0.0), day5.ihr!!.subList(39, 43))
        val day6 = days[1] as HealthData
        assertEquals(listOf(300.0, 0.3), listOf(day6.steps, day6.sleep))
        // A day with no heart-rate samples gives an empty list rather than 96 zero buckets.
        assertEquals(emptyList<Double>(), day6.ihr)
        // readRecords keeps only resting rate and sleep; 6 March has no resting readings, so its
        // rate is 0.0.
        assertEquals(listOf(IWSHealthData(62.0, 5.0), IWSHealthData(0.0, 0.3)), source.readRecords(march5, march6))
        // A whole night 22:00-02:00 (2) with light and deep stages inside it counts four hours.
        HealthConnectClient.records += SleepSessionRecord(march(6, 22), null, march(7, 2), null, stages = listOf(
            SleepSessionRecord.Stage(march(6, 22), march(7, 2), STAGE_TYPE_SLEEPING),
            SleepSessionRecord.Stage(march(6, 22, 30), march(6, 23, 30), STAGE_TYPE_LIGHT),
            SleepSessionRecord.Stage(march(6, 23, 30), march(7, 1), STAGE_TYPE_DEEP),
        ))
        // A session that starts at 22:00 on the 6th falls in the noon-to-noon window ending on the
        // 7th. The stages inside the sleeping stage are not added on top of it.
        assertEquals(listOf(IWSHealthData(0.0, 4.0)), source.readRecords(LocalDate(2024, 3, 7), LocalDate(2024, 3, 7)))
    }

    @Test
    fun withTheIhrFlagOffManualSleepIsMergedPerDay() = runTest {
        // With the flag OFF, the sources are found without heart-rate buckets, so ihr stays null.
        val flagOff = source.findDataSources(IHRFeatureFlagStatus.OFF, "")
        // The manual sleep list is matched to the days by position: 5, 6 and 7 March.
        val days = source.aggregateRecords(march5, LocalDate(2024, 3, 7), flagOff, listOf(8.0, null, 6.5))
        assertNull((days[0] as HealthData).ihr)
        // A null manual value stays null for its day instead of becoming zero.
        assertEquals(listOf(8.0, null, 6.5), days.map { it.manualSleep })
        // 7 March has no device readings, so it comes back as ManualHealthData carrying only the
        // hand-entered 6.5.
        assertEquals(ManualHealthData(6.5), days[2])
    }

    @Test
    fun dataSourcesAreLookedUpByName() {
        val second = HealthConnectDataSource(quietLogger, HealthConnectPermissionManager(quietLogger, app), DataFormatter(), HealthConnectRecordReader(quietLogger, HealthConnectReader(quietLogger, app)))
        // Both sources report "health_connect". assertSame shows that the first one in the list is
        // returned.
        val sources = DataSourceSelector(listOf(source, second), quietLogger)
        assertSame(source, sources.getDataSource("health_connect"))
        // A name that no listed source reports gives null.
        assertNull(sources.getDataSource("google_sdk"))
    }
}
