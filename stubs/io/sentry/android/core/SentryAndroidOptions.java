// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry.android.core;

import io.sentry.SentryOptions;

/** The options of Sentry on Android. */
public class SentryAndroidOptions extends SentryOptions {
}
