// Stand-in for Health Connect's record: what every record on the device has.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

/** A record on the device and how it was recorded. */
interface Record {
    val metadata: Metadata
}
