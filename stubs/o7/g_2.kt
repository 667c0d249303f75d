// Stand-in for Play services' Fitness Value (shortened name): one field's value of a data point.
package o7

class g_2(private val number: Double) {
    /** As a float. */
    fun f(): Float = number.toFloat()

    /** As an int. */
    fun g(): Int = number.toInt()
}
