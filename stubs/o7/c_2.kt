// Stand-in for Play services' Fitness Field (shortened name): a named field of a data type.
package o7

/** [mean] fields aggregate to the mean of the readings, the others to their sum. */
class c_2(private val name: String, val mean: Boolean = false) {
    /** The field's name. */
    fun g(): String = name

    override fun toString(): String = name

    companion object {
        @JvmField val N = c_2("calories")
        @JvmField val a0 = c_2("average", mean = true)
        @JvmField val w = c_2("sleep_segment_type")
        @JvmField val y = c_2("steps")
        @JvmField val BPM = c_2("bpm")
    }
}
