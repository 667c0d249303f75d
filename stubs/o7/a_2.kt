// Stand-in for Play services' Fitness DataSource (shortened name) and its builder: one stream of data points.
package o7

import com.google.android.gms.fitness.data.DataType

/** [type] 0 is a raw stream, 1 a derived one. */
class a_2(val appPackage: String, val dataType: DataType, val type: Int, val streamName: String) {
    val streamIdentifier: String
        get() = "${if (type == 0) "raw" else "derived"}:${dataType.name}:$appPackage:$streamName"

    /** Builder. */
    class a_3 {
        private var appPackage = ""
        private var dataType: DataType? = null
        private var type = 0
        private var streamName = ""

        fun b(appPackage: String) = apply { this.appPackage = appPackage }
        fun c(dataType: DataType) = apply { this.dataType = dataType }
        fun e(type: Int) = apply { this.type = type }
        fun d(streamName: String) = apply { this.streamName = streamName }
        fun a(): a_2 = a_2(appPackage, dataType!!, type, streamName)
    }
}
