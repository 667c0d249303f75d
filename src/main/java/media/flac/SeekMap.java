package media.flac;

/** Maps times in a stream to the positions a seek can start from. */
public interface SeekMap {

    boolean isSeekable();

    /** The points to seek to for {@code timeUs}: at or before it and, where there is one, after it. */
    SeekPoints getSeekPoints(long timeUs);

    long getDurationUs();

    /** One or two seek points around a time. With one, {@code second} is {@code first}. */
    final class SeekPoints {
        public final SeekPoint first;
        public final SeekPoint second;

        public SeekPoints(SeekPoint point) {
            this(point, point);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = first;
            this.second = second;
        }
    }
}
