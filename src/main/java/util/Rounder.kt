package util

import java.math.BigDecimal
import java.math.RoundingMode

/** Rounds to [places] decimal places, halves away from zero. */
class Rounder(private val places: Int) {
    fun round(value: Double): Double = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
}
