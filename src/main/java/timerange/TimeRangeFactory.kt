package timerange

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant

/** Turns local dates and times into the instants the device's health stores are read with. */
object TimeRangeFactory {
    /** From the start of [startDate] to the start of the day after [endDate], in the device's zone. */
    fun dayRange(startDate: LocalDate, endDate: LocalDate): Pair<Instant, Instant> {
        val zone = TimeZone.currentSystemDefault()
        return startDate.atStartOfDayIn(zone) to endDate.plus(1, DateTimeUnit.DAY).atStartOfDayIn(zone)
    }

    /** The two local date-times as instants in the device's zone. */
    fun dateTimeRange(start: LocalDateTime, end: LocalDateTime): Pair<Instant, Instant> {
        val zone = TimeZone.currentSystemDefault()
        return start.toInstant(zone) to end.toInstant(zone)
    }

    /** The start of the [minutes]-long bucket of its day that [dateTime] falls in. */
    fun bucketStart(dateTime: LocalDateTime, minutes: Int): LocalDateTime {
        val minuteOfDay = dateTime.hour * 60 + dateTime.minute
        val start = minuteOfDay - minuteOfDay % minutes
        return LocalDateTime(dateTime.date, LocalTime(start / 60, start % 60))
    }
}
