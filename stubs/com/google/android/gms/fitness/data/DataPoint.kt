// Stand-in for Play services' Fitness DataPoint: the values of one stream over a time interval.
package com.google.android.gms.fitness.data

import java.util.concurrent.TimeUnit

/** [values] are in the order of the data type's fields. */
class DataPoint(
    private val source: DataSource,
    start: Long,
    end: Long,
    unit: TimeUnit,
    val values: List<Double>,
    private val type: DataType = source.dataType,
) {
    private val startNanos = unit.toNanos(start)
    private val endNanos = unit.toNanos(end)

    /** Start time. */
    fun getStartTime(unit: TimeUnit): Long = unit.convert(startNanos, TimeUnit.NANOSECONDS)

    /** End time. */
    fun getEndTime(unit: TimeUnit): Long = unit.convert(endNanos, TimeUnit.NANOSECONDS)

    /** The stream the point came from. */
    fun getDataSource(): DataSource = source

    /** The data type. */
    fun getDataType(): DataType = type

    fun getValue(field: Field): Value = Value(values[type.getFields().indexOf(field)])
}
