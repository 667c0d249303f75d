// Stand-in for the media library's ID3 decoder (shortened name): its frame predicate.
package C2;

public final class h_2 {
    private h_2() {}

    /** Chooses which ID3 frames to keep. */
    public interface a_2 {
        boolean accepts(int majorVersion, String frameId);
    }

    /** Keeps no frame. */
    public static final a_2 b = (majorVersion, frameId) -> false;
}
