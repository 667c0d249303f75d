// Stand-in under the shortened name of the logging library's severities: kermit's Severity values.
package C3

import co.touchlab.kermit.Severity

object q_2 {
    @JvmField val Verbose = Severity.Verbose
    @JvmField val Debug = Severity.Debug
    @JvmField val Info = Severity.Info
    @JvmField val Warn = Severity.Warn
    @JvmField val Error = Severity.Error
    @JvmField val Assert = Severity.Assert
}
