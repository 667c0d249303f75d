// Stand-in for the image library's exception helper (not served as a plain jar).
package common;

public final class Exceptions {
    private Exceptions() {}

    /** Rethrows unchecked throwables as they are; wraps checked ones in a RuntimeException. */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        throw new RuntimeException(t);
    }
}
