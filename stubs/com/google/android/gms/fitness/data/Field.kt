// Stand-in for Play services' Fitness Field: a named field of a data type.
package com.google.android.gms.fitness.data

/** [mean] fields aggregate to the mean of the readings, the others to their sum. */
class Field(private val name: String, val mean: Boolean = false) {
    /** The field's name. */
    fun getName(): String = name

    override fun toString(): String = name

    companion object {
        @JvmField val FIELD_CALORIES = Field("calories")
        @JvmField val FIELD_AVERAGE = Field("average", mean = true)
        @JvmField val FIELD_SLEEP_SEGMENT_TYPE = Field("sleep_segment_type")
        @JvmField val FIELD_STEPS = Field("steps")
        @JvmField val FIELD_BPM = Field("bpm")
    }
}
