// Stand-in for Play services' Fitness DataSource and its builder: one stream of data points.
package com.google.android.gms.fitness.data

/** [type] is [TYPE_RAW] or [TYPE_DERIVED]. */
class DataSource(val appPackage: String, val dataType: DataType, val type: Int, val streamName: String) {
    val streamIdentifier: String
        get() = "${if (type == TYPE_RAW) "raw" else "derived"}:${dataType.name}:$appPackage:$streamName"

    class Builder {
        private var appPackage = ""
        private var dataType: DataType? = null
        private var type = 0
        private var streamName = ""

        fun setAppPackageName(appPackage: String) = apply { this.appPackage = appPackage }
        fun setDataType(dataType: DataType) = apply { this.dataType = dataType }
        fun setType(type: Int) = apply { this.type = type }
        fun setStreamName(streamName: String) = apply { this.streamName = streamName }
        /**
         * Without a data type this throws a NullPointerException, where the library's builder
         * throws an IllegalStateException.
         */
        fun build(): DataSource = DataSource(appPackage, dataType!!, type, streamName)
    }

    companion object {
        const val TYPE_RAW = 0
        const val TYPE_DERIVED = 1
    }
}
