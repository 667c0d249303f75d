// Stand-in under the shortened name of the logging library's configuration (kermit's LoggerConfig).
package C3

import co.touchlab.kermit.LoggerConfig
import co.touchlab.kermit.Severity

interface k_2 : LoggerConfig {
    /** The minimum severity that is logged. */
    fun a(): Severity = minSeverity
}
