// Stand-in for Health Connect's read-records request.
package j1

import kotlin.reflect.KClass

/** Reads the records of [recordType] within [timeRangeFilter]. */
class a_2<T : Any>(val recordType: KClass<T>, val timeRangeFilter: l1.a_2)
