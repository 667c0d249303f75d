// Stand-in for the media library's assertions: the not-null check.
package androidx.media3.common.util;

import java.util.Objects;

public final class Assertions {
    private Assertions() {}

    /** Returns {@code value}; throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }
}
