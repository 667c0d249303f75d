package v3

import java.util.UUID

/** A new id for each request. */
object RequestIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
