// Stand-in for the media library's utility class: PCM encoding of a bit depth, clamping.
package androidx.media3.common.util;

import android.media.AudioFormat;

public final class Util {
    private Util() {}

    /** The PCM encoding for {@code bitDepth} bits per sample, or invalid. */
    public static int getPcmEncoding(int bitDepth) {
        switch (bitDepth) {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            case 24:
                return AudioFormat.ENCODING_PCM_24BIT_PACKED;
            case 32:
                return AudioFormat.ENCODING_PCM_32BIT;
            default:
                return AudioFormat.ENCODING_INVALID;
        }
    }

    /** {@code value} held within {@code min} and {@code max}. */
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
