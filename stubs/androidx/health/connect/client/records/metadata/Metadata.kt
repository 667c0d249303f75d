// Stand-in for Health Connect's record metadata: how a record was recorded.
package androidx.health.connect.client.records.metadata

class Metadata(val recordingMethod: Int = RECORDING_METHOD_UNKNOWN) {
    companion object {
        const val RECORDING_METHOD_UNKNOWN = 0
        const val RECORDING_METHOD_MANUAL_ENTRY = 3
    }
}
