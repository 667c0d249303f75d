// Sentry stand-in (the crash reporting service can't be reached here): keeps breadcrumbs and captured exceptions in memory.
package io.sentry;

import java.util.ArrayList;
import java.util.List;

/** The reporting hub: what the app reports since it was set up. */
public final class Sentry {
    private static SentryOptions options;
    private static final List<Breadcrumb> breadcrumbs = new ArrayList<>();
    private static final List<Throwable> capturedExceptions = new ArrayList<>();

    private Sentry() {}

    /** Configures options before the hub starts. */
    public interface OptionsConfiguration<T extends SentryOptions> {
        void configure(T options);
    }

    /** Starts a new hub with the given options. */
    public static synchronized void init(SentryOptions options) {
        Sentry.options = options;
        breadcrumbs.clear();
        capturedExceptions.clear();
    }

    public static synchronized SentryOptions getOptions() {
        return options;
    }

    public static synchronized void addBreadcrumb(Breadcrumb breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public static synchronized void captureException(Throwable throwable) {
        capturedExceptions.add(throwable);
    }

    public static synchronized List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }

    public static synchronized List<Throwable> getCapturedExceptions() {
        return new ArrayList<>(capturedExceptions);
    }
}
