// Stand-in for Play services' Fitness Value: one field's value of a data point.
package com.google.android.gms.fitness.data

class Value(private val number: Double) {
    /** As a float. */
    fun asFloat(): Float = number.toFloat()

    /** As an int. */
    fun asInt(): Int = number.toInt()
}
