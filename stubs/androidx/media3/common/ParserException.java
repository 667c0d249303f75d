// Stand-in for the media library's parser error: malformed media data.
package androidx.media3.common;

import java.io.IOException;

public final class ParserException extends IOException {
    private ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    /** An error for malformed container data. */
    public static ParserException createForMalformedContainer(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
