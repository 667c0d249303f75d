// Stand-in under the shortened name of the logging library's logger: kermit's Logger itself, with
// the shortened member names the callers use.
package C3

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

open class j_2(private val loggerConfig: k_2, tag: String = "") : Logger(loggerConfig, tag) {
    /** The configuration. */
    fun a(): k_2 = loggerConfig

    /** Writes one message at a severity. */
    fun b(severity: Severity, tag: String, throwable: Throwable?, message: String) =
        log(severity, tag, throwable, message)

    /** The tag. */
    fun c(): String = tag
}
