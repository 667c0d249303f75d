// Stand-in for Health Connect's time-range filter.
package androidx.health.connect.client.time

import java.time.Instant

/** Records that start at or after [startTime] and before [endTime]. */
class TimeRangeFilter private constructor(internal val startTime: Instant, internal val endTime: Instant) {
    internal fun contains(time: Instant): Boolean = time >= startTime && time < endTime

    companion object {
        fun between(startTime: Instant, endTime: Instant): TimeRangeFilter = TimeRangeFilter(startTime, endTime)
    }
}
