// Stand-in for the media library's utility class (shortened name): PCM encoding of a bit depth, clamping.
package K1;

import android.media.AudioFormat;

public final class M {
    private M() {}

    /** The PCM encoding for {@code bitDepth} bits per sample, or invalid. */
    public static int l0(int bitDepth) {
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
    public static long q(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
