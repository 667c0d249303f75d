/*
 * Eases animation progress with a decaying sine, so values overshoot and then settle at 1, with
 * the oscillation period set by the constructor.
 */
package view.animation

import android.view.animation.Interpolator
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import kotlin.math.sin

class SpringInterpolator(private val period: Float) : Interpolator {

    companion object {

        /**
         * Reads the spring interpolator damping value from the given properties object.
         */
        @JvmStatic
        fun readDamping(params: ReadableMap): Float {
            return if (params.getType("springDamping") == ReadableType.Number) {
                params.getDouble("springDamping").toFloat()
            } else {
                0.5f
            }
        }
    }

    override fun getInterpolation(input: Float): Float {
        // Worked example: input 0 gives 2^0·sin(-π/2)+1 = 0, and at input 1 the 2^-10 factor
        // leaves a result of about 1.
        return (Math.pow(2.0, (-10 * input).toDouble()) * sin(
            (input - this.period / 4) * (2 * Math.PI) / this.period
        ) + 1).toFloat()
    }
}
