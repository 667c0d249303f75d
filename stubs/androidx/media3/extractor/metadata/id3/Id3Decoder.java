// Stand-in for the media library's ID3 decoder: its frame predicate.
package androidx.media3.extractor.metadata.id3;

public final class Id3Decoder {
    private Id3Decoder() {}

    /** Chooses which ID3 frames to keep, by major version and the frame id's characters (id3 is 0 for a 3-character id). */
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    /** Keeps no frame. */
    public static final FramePredicate NO_FRAMES_PREDICATE = (majorVersion, id0, id1, id2, id3) -> false;
}
