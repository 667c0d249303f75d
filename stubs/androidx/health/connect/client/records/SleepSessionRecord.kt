// Stand-in for Health Connect's sleep session record and its stages.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

/** A sleep session made of stages. */
class SleepSessionRecord(
    override val startTime: Instant,
    override val startZoneOffset: ZoneOffset?,
    override val endTime: Instant,
    override val endZoneOffset: ZoneOffset?,
    val stages: List<Stage> = emptyList(),
    override val metadata: Metadata = Metadata(),
) : IntervalRecord {
    class Stage(val startTime: Instant, val endTime: Instant, val stage: Int)

    /**
     * Health Connect also defines out-of-bed and awake-in-bed stage types, which this stub lacks.
     */
    companion object {
        const val STAGE_TYPE_UNKNOWN = 0
        const val STAGE_TYPE_AWAKE = 1
        const val STAGE_TYPE_SLEEPING = 2
        const val STAGE_TYPE_LIGHT = 4
        const val STAGE_TYPE_DEEP = 5
        const val STAGE_TYPE_REM = 6
    }
}
