package app.mp4;

import util.ParsableBytes;

/**
 * An AVI stream format ("strf"): a bitmap header for a video stream, a wave format for an audio
 * stream. Fields the stream's kind has no use for stay 0.
 */
final class StreamFormatAtom implements Atom {
    public final int trackType;
    /** Video: the compression four-character code; audio: the wave format tag. */
    public final int codec;
    public final int width;
    public final int height;
    public final int channels;
    public final int sampleRate;
    public final int bitsPerSample;

    private StreamFormatAtom(int trackType, int codec, int width, int height, int channels, int sampleRate, int bitsPerSample) {
        this.trackType = trackType;
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
    }

    /** Null for a stream that is neither video (2) nor audio (1). */
    public static StreamFormatAtom parse(int trackType, ParsableBytes data) {
        if (trackType == 2) {
            data.skipBytes(4); // Header size
            int width = data.readInt();
            int height = data.readInt();
            data.skipBytes(4); // Planes, bit count
            return new StreamFormatAtom(trackType, data.readInt(), width, height, 0, 0, 0);
        }
        if (trackType == 1) {
            int formatTag = data.readShort();
            int channels = data.readShort();
            int sampleRate = data.readInt();
            data.skipBytes(6); // Average bytes per second, block align
            return new StreamFormatAtom(trackType, formatTag, 0, 0, channels, sampleRate, data.readShort());
        }
        return null;
    }

    @Override
    public int getType() {
        return 1718776947;
    }
}
