// Stand-in for Health Connect's permission names.
package f1

import kotlin.reflect.KClass

class a_2 private constructor() {
    companion object a {
        /** The permission to read records of [recordType]. */
        fun b(recordType: KClass<*>): String = "android.permission.health.READ_" + when (recordType) {
            h1.a_2::class -> "ACTIVE_CALORIES_BURNED"
            h1.S_2::class -> "STEPS"
            h1.L_2::class -> "RESTING_HEART_RATE"
            h1.w_2::class -> "HEART_RATE"
            h1.O_2::class -> "SLEEP"
            else -> throw IllegalArgumentException("no read permission for $recordType")
        }
    }
}
