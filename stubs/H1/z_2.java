// Stand-in for the media library's parser error (shortened name): malformed media data.
package H1;

import java.io.IOException;

public final class z_2 extends IOException {
    private z_2(String message, Throwable cause) {
        super(message, cause);
    }

    /** An error for malformed container data. */
    public static z_2 a(String message, Throwable cause) {
        return new z_2(message, cause);
    }
}
