// Stand-in for Health Connect's read-records response.
package androidx.health.connect.client.response

import androidx.health.connect.client.records.Record

/** The records read. */
class ReadRecordsResponse<T : Record> internal constructor(val records: List<T>)
