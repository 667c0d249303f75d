package app.mp4;

import util.ParsableBytes;

/** An AVI stream header ("strh"): the stream's kind and its timing. */
final class StreamHeaderAtom implements Atom {
    // "vids" and "auds" as little-endian ints
    private static final int VIDEO = 1935960438;
    private static final int AUDIO = 1935963489;

    public final int streamType;
    public final int scale;
    public final int rate;
    /** The stream's length in units of scale / rate seconds. */
    public final int length;

    private StreamHeaderAtom(int streamType, int scale, int rate, int length) {
        this.streamType = streamType;
        this.scale = scale;
        this.rate = rate;
        this.length = length;
    }

    public static StreamHeaderAtom parse(ParsableBytes data) {
        int streamType = data.readInt();
        data.skipBytes(16); // Handler, flags, priority, language, initial frames
        int scale = data.readInt();
        int rate = data.readInt();
        data.skipBytes(4); // Start
        int length = data.readInt();
        return new StreamHeaderAtom(streamType, scale, rate, length);
    }

    /** 2 for video, 1 for audio, -1 for any other stream. */
    public int getTrackType() {
        switch (streamType) {
            case VIDEO:
                return 2;
            case AUDIO:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public int getType() {
        return 1752331379;
    }
}
