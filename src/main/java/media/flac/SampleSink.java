package media.flac;

import java.io.IOException;

/** Takes a track's samples: their bytes first, then each sample's time and flags. */
public interface SampleSink {

    /**
     * Takes up to {@code length} bytes of sample data from {@code input}; returns how many it took,
     * or -1 if the input ended and {@code allowEndOfInput} is set.
     */
    int write(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /**
     * Ends a sample of {@code size} bytes written earlier, {@code offset} bytes before the last
     * written byte. {@code flags}: 1 marks a key frame. {@code extra}: per-sample data, or null.
     */
    void commitSample(long timeUs, int flags, int size, int offset, Object extra);
}
