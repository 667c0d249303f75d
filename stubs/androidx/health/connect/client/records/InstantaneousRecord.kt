// Stand-in for Health Connect's instantaneous record: a record taken at one time.
package androidx.health.connect.client.records

import java.time.Instant
import java.time.ZoneOffset

interface InstantaneousRecord : Record {
    val time: Instant
    val zoneOffset: ZoneOffset?
}
