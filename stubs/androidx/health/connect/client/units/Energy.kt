// Stand-in for Health Connect's energy unit.
package androidx.health.connect.client.units

class Energy private constructor(private val kilocalories: Double) {
    val inKilocalories: Double
        get() = kilocalories

    companion object {
        fun kilocalories(value: Double): Energy = Energy(value)
    }
}
