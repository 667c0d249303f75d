// Stand-in for the media library's assertions (shortened name): the not-null check.
package K1;

import java.util.Objects;

public final class a_2 {
    private a_2() {}

    /** Returns {@code value}; throws NullPointerException when it is null. */
    public static <T> T i(T value) {
        return Objects.requireNonNull(value);
    }
}
