// Stand-in for Health Connect's resting heart rate record.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

/** Resting heart rate at one time. */
class RestingHeartRateRecord(
    override val time: Instant,
    override val zoneOffset: ZoneOffset?,
    val beatsPerMinute: Long,
    override val metadata: Metadata = Metadata(),
) : InstantaneousRecord
