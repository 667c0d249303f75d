// Stand-in for Fresco's stream helper (not served as a plain jar): reads until the
// buffer part is full or the stream ends.
package com.facebook.common.internal;

import java.io.IOException;
import java.io.InputStream;

public final class ByteStreams {
    private ByteStreams() {}

    /** Reads up to length bytes into buffer at offset; returns how many were read. */
    public static int read(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, offset + total, length - total);
            if (n < 0) break;
            total += n;
        }
        return total;
    }
}
