// Stand-in for Health Connect's permission names.
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        /** The permission to read records of [recordType]. */
        fun getReadPermission(recordType: KClass<out Record>): String = "android.permission.health.READ_" + when (recordType) {
            // Only these five record types map to a permission here; Health Connect maps many
            // more, which this stub rejects.
            ActiveCaloriesBurnedRecord::class -> "ACTIVE_CALORIES_BURNED"
            StepsRecord::class -> "STEPS"
            RestingHeartRateRecord::class -> "RESTING_HEART_RATE"
            HeartRateRecord::class -> "HEART_RATE"
            SleepSessionRecord::class -> "SLEEP"
            else -> throw IllegalArgumentException("no read permission for $recordType")
        }
    }
}
