// Stand-in for Play services' Fitness DataType: a name, its fields, the scope that reads it and its aggregate type.
package com.google.android.gms.fitness.data

import o7.c_2

class DataType(val name: String, private val fields: List<c_2>, val scope: String, aggregate: DataType? = null) {
    /** The type an aggregate read of this type answers with. */
    val aggregateType: DataType = aggregate ?: this

    /** The fields. */
    fun g(): List<c_2> = fields

    override fun toString(): String = name

    companion object {
        private const val FITNESS = "https://www.googleapis.com/auth/fitness"

        @JvmField val Z = DataType("com.google.calories.expended", listOf(c_2.N), "$FITNESS.activity.read")
        @JvmField val w = DataType("com.google.step_count.delta", listOf(c_2.y), "$FITNESS.activity.read")
        @JvmField val E = DataType(
            "com.google.heart_rate.bpm", listOf(c_2.BPM), "$FITNESS.heart_rate.read",
            DataType("com.google.heart_rate.summary", listOf(c_2.a0), "$FITNESS.heart_rate.read"),
        )
        @JvmField val A = DataType("com.google.sleep.segment", listOf(c_2.w), "$FITNESS.sleep.read")
    }
}
