/*
 * Serializable pair of warning date and level, both kept as plain strings.
 */
package sync.models

@kotlinx.serialization.Serializable
data class WarningData(
    val warningDate: String,
    val warningLevel: String
)
