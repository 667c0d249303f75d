package com.eltano

import android.content.Context

/**
 * The year in which the device's hardware would have been high-end: the middle of the years its
 * core count, clock speed and memory point to (-1 when the device tells none of them).
 */
object AppYearClass {

    private const val MB = 1024L * 1024L

    fun get(context: Context): Int {
        val years = listOfNotNull(
            AppDeviceInfo.getNumberOfCPUCores().takeIf { it > 0 }?.let { coresYear(it) },
            AppDeviceInfo.getCPUMaxFreqKHz().takeIf { it > 0 }?.let { clockYear(it) },
            AppDeviceInfo.getTotalMemory(context).takeIf { it > 0 }?.let { memoryYear(it) },
        ).sorted()
        if (years.isEmpty()) return -1
        // With two years the later one counts.
        return years[years.size / 2]
    }

    private fun coresYear(cores: Int): Int = when {
        cores <= 1 -> 2008
        cores <= 3 -> 2011
        else -> 2012
    }

    private fun clockYear(kHz: Int): Int = when {
        kHz <= 528_000 -> 2008
        kHz <= 620_000 -> 2009
        kHz <= 1_020_000 -> 2010
        kHz <= 1_220_000 -> 2011
        kHz <= 1_520_000 -> 2012
        kHz <= 2_020_000 -> 2013
        else -> 2014
    }

    private fun memoryYear(bytes: Long): Int = when {
        bytes <= 192 * MB -> 2008
        bytes <= 290 * MB -> 2009
        bytes <= 512 * MB -> 2010
        bytes <= 1024 * MB -> 2011
        bytes <= 1536 * MB -> 2012
        bytes <= 2048 * MB -> 2013
        else -> 2014
    }
}
