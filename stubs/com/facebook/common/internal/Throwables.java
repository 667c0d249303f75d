// Stand-in for Fresco's exception helper (not served as a plain jar).
package com.facebook.common.internal;

public final class Throwables {
    private Throwables() {}

    /** Rethrows unchecked throwables as they are; wraps checked ones in a RuntimeException. */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        throw new RuntimeException(t);
    }
}
