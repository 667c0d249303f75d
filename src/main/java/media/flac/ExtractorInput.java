package media.flac;

import java.io.IOException;

/**
 * A stream of media bytes with two positions: the read position, which reads and skips move, and
 * a peek position at or after it, which peeks move. A read, skip or reset brings the peek position
 * back to the read position.
 */
public interface ExtractorInput {

    /** Reads up to {@code length} bytes; returns how many, or -1 at the end of the input. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Skips up to {@code length} bytes; returns how many, or -1 at the end of the input. */
    int skip(int length) throws IOException;

    /**
     * Reads exactly {@code length} bytes. Returns false if the input ends before the first byte and
     * {@code allowEndOfInput} is set; an end anywhere else throws {@link java.io.EOFException}.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    /** Reads exactly {@code length} bytes, or throws {@link java.io.EOFException}. */
    void readFully(byte[] target, int offset, int length) throws IOException;

    /** Skips exactly {@code length} bytes, or throws {@link java.io.EOFException}. */
    void skipFully(int length) throws IOException;

    /** Peeks up to {@code length} bytes; returns how many, or -1 at the end of the input. */
    int peek(byte[] target, int offset, int length) throws IOException;

    /** Peeks exactly {@code length} bytes; end of input as in {@link #readFully(byte[], int, int, boolean)}. */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    /** Peeks exactly {@code length} bytes, or throws {@link java.io.EOFException}. */
    void peekFully(byte[] target, int offset, int length) throws IOException;

    /** Moves the peek position on by {@code length}; end of input as in {@link #readFully(byte[], int, int, boolean)}. */
    boolean advancePeekPositionFully(int length, boolean allowEndOfInput) throws IOException;

    /** Moves the peek position on by {@code length}, or throws {@link java.io.EOFException}. */
    void advancePeekPosition(int length) throws IOException;

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /** The length of the whole input, or -1 if unknown. */
    long getLength();
}
