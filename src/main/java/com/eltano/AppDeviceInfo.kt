package com.eltano

import android.app.ActivityManager
import android.content.Context
import java.io.File

/**
 * Reads the device's processor and memory figures; -1 where the device does not tell.
 */
object AppDeviceInfo {

    private const val UNKNOWN = -1

    /** Cores the kernel can run, from the "0-7" range it lists. */
    fun getNumberOfCPUCores(): Int = try {
        File("/sys/devices/system/cpu/possible").readText().trim().split(",").sumOf { range ->
            val ends = range.split("-").map { it.toInt() }
            ends.last() - ends.first() + 1
        }
    } catch (e: Exception) {
        UNKNOWN
    }

    /** The fastest core's top clock speed in kHz (cpufreq, else the MHz in /proc/cpuinfo). */
    fun getCPUMaxFreqKHz(): Int {
        val cores = (0 until getNumberOfCPUCores()).mapNotNull { core ->
            File("/sys/devices/system/cpu/cpu$core/cpufreq/cpuinfo_max_freq").takeIf { it.canRead() }
                ?.readText()?.trim()?.toIntOrNull()
        }
        if (cores.isNotEmpty()) return cores.max()
        val listed = try {
            File("/proc/cpuinfo").readLines().filter { it.startsWith("cpu MHz") }
                .mapNotNull { it.substringAfter(":").trim().toDoubleOrNull() }
        } catch (e: Exception) {
            emptyList()
        }
        return listed.maxOrNull()?.let { (it * 1000).toInt() } ?: UNKNOWN
    }

    /** Total memory in bytes. */
    fun getTotalMemory(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }
}
