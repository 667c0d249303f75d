// Stand-in for Play services' Fitness DataType: a name, its fields, the scope that reads it and its aggregate type.
package com.google.android.gms.fitness.data

class DataType(val name: String, private val fields: List<Field>, val scope: String, aggregate: DataType? = null) {
    /** The type an aggregate read of this type answers with. */
    val aggregateType: DataType = aggregate ?: this

    /** The fields. */
    fun getFields(): List<Field> = fields

    override fun toString(): String = name

    companion object {
        private const val FITNESS = "https://www.googleapis.com/auth/fitness"

        @JvmField val TYPE_CALORIES_EXPENDED = DataType("com.google.calories.expended", listOf(Field.FIELD_CALORIES), "$FITNESS.activity.read")
        @JvmField val TYPE_STEP_COUNT_DELTA = DataType("com.google.step_count.delta", listOf(Field.FIELD_STEPS), "$FITNESS.activity.read")
        @JvmField val TYPE_HEART_RATE_BPM = DataType(
            "com.google.heart_rate.bpm", listOf(Field.FIELD_BPM), "$FITNESS.heart_rate.read",
            DataType("com.google.heart_rate.summary", listOf(Field.FIELD_AVERAGE), "$FITNESS.heart_rate.read"),
        )
        @JvmField val TYPE_SLEEP_SEGMENT = DataType("com.google.sleep.segment", listOf(Field.FIELD_SLEEP_SEGMENT_TYPE), "$FITNESS.sleep.read")
    }
}
