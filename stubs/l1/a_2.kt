// Stand-in for Health Connect's time-range filter.
package l1

import java.time.Instant

/** Records that start at or after [start] and before [end]. */
class a_2 private constructor(val start: Instant, val end: Instant) {
    fun contains(time: Instant): Boolean = time >= start && time < end

    companion object e {
        /** between */
        fun a(start: Instant, end: Instant): a_2 = a_2(start, end)
    }
}
