// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry;

public enum SentryLevel {
    INFO
}
