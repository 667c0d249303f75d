// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry.android.core;

import android.content.Context;

import io.sentry.Sentry;

/** Sets Sentry up in an Android app. */
public final class SentryAndroid {
    private SentryAndroid() {}

    public static void init(Context context, Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        SentryAndroidOptions options = new SentryAndroidOptions();
        configuration.configure(options);
        Sentry.init(options);
    }
}
