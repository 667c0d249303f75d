// Stand-in for Health Connect's records: active calories, steps, resting and intraday heart rate, sleep.
package h1

import java.time.Instant

/** What every record on the device has: when it starts and ends, and how it was recorded. */
abstract class Record(val startTime: Instant, val endTime: Instant, recordingMethod: Int) {
    val metadata = Metadata(recordingMethod)

    companion object {
        const val RECORDING_METHOD_MANUAL_ENTRY = 3
    }
}

class Metadata(private val recordingMethod: Int) {
    /** The recording method (3 = entered by hand). */
    fun a(): Int = recordingMethod
}

class Energy(private val kilocalories: Double) {
    fun k(): Double = kilocalories
}

/** Active calories burned. */
class a_2(start: Instant, end: Instant, private val kilocalories: Double, recordingMethod: Int = 0) :
    Record(start, end, recordingMethod) {
    fun e(): Instant = startTime
    fun a(): Instant = endTime
    fun c(): Energy = Energy(kilocalories)
    fun d(): Metadata = metadata
}

/** Steps. */
class S_2(start: Instant, end: Instant, private val count: Long, recordingMethod: Int = 0) :
    Record(start, end, recordingMethod) {
    fun e(): Instant = startTime
    fun b(): Instant = endTime
    fun a(): Long = count
    fun d(): Metadata = metadata
}

/** Resting heart rate at one time. */
class L_2(time: Instant, private val beatsPerMinute: Long, recordingMethod: Int = 0) :
    Record(time, time, recordingMethod) {
    fun c(): Instant = startTime
    fun a(): Long = beatsPerMinute
    fun b(): Metadata = metadata
}

/** Heart rate samples over a period. */
class w_2(start: Instant, end: Instant, private val samples: List<Sample>, recordingMethod: Int = 0) :
    Record(start, end, recordingMethod) {
    fun c(): Metadata = metadata
    fun d(): List<Sample> = samples

    class Sample(private val time: Instant, private val beatsPerMinute: Long) {
        fun b(): Instant = time
        fun a(): Long = beatsPerMinute
    }
}

/** A sleep session made of stages. */
class O_2(start: Instant, end: Instant, private val stages: List<Stage>, recordingMethod: Int = 0) :
    Record(start, end, recordingMethod) {
    fun f(): List<Stage> = stages

    /** Stage codes: 0 unknown, 1 awake, 2 sleeping, 3 out of bed, 4 light, 5 deep, 6 REM. */
    class Stage(private val start: Instant, private val end: Instant, private val stage: Int) {
        fun c(): Instant = start
        fun a(): Instant = end
        fun b(): Int = stage
    }
}
