// Stand-in for Health Connect's interval record: a record that spans a time range.
package androidx.health.connect.client.records

import java.time.Instant
import java.time.ZoneOffset

interface IntervalRecord : Record {
    val startTime: Instant
    val startZoneOffset: ZoneOffset?
    val endTime: Instant
    val endZoneOffset: ZoneOffset?
}
