// Stand-in for Play services' Fitness DataPoint: the values of one stream over a time interval.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

/** [values] are in the order of the data type's fields. */
class DataPoint(
    private val source: o7.a_2,
    start: Long,
    end: Long,
    unit: TimeUnit,
    val values: List<Double>,
    private val type: DataType = source.dataType,
) {
    private val startNanos = unit.toNanos(start)
    private val endNanos = unit.toNanos(end)

    /** Start time. */
    fun j(unit: TimeUnit): Long = unit.convert(startNanos, TimeUnit.NANOSECONDS)

    /** End time. */
    fun h(unit: TimeUnit): Long = unit.convert(endNanos, TimeUnit.NANOSECONDS)

    /** The stream the point came from. */
    fun i(): o7.a_2 = source

    /** The data type. */
    fun g(): DataType = type

    fun getValue(field: o7.c_2): o7.g_2 = o7.g_2(values[type.g().indexOf(field)])
}
