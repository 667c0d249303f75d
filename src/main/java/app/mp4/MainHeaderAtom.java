/*
 * Reads an AVI main header from the buffer's current position into four fields, skipping the ones
 * it ignores. The reads and skips must follow the header's byte layout in order.
 */
package app.mp4;

import util.ParsableBytes;

/** The AVI main header ("avih"). */
final class MainHeaderAtom implements Atom {
    public final int frameDurationUs;
    public final int flags;
    public final int totalFrames;
    public final int streams;

    private MainHeaderAtom(int frameDurationUs, int flags, int totalFrames, int streams) {
        this.frameDurationUs = frameDurationUs;
        this.flags = flags;
        this.totalFrames = totalFrames;
        this.streams = streams;
    }

    /**
     * Consumes 28 bytes, four ints read and 12 skipped, leaving the buffer right after the streams
     * count.
     */
    public static MainHeaderAtom parse(ParsableBytes data) {
        int frameDurationUs = data.readInt();
        data.skipBytes(8); // Max bytes per second, padding granularity
        int flags = data.readInt();
        int totalFrames = data.readInt();
        data.skipBytes(4); // Initial frames
        int streams = data.readInt();
        return new MainHeaderAtom(frameDurationUs, flags, totalFrames, streams);
    }

    @Override
    public int getType() {
        return 1751742049;
    }
}
