package util;

import java.nio.charset.StandardCharsets;

/**
 * A byte array read from a position up to a limit. RIFF (AVI) and Vorbis comment fields are
 * little-endian ({@link #readInt}, {@link #readShort}); FLAC's fields are big-endian (the
 * {@code readBigEndian*} members).
 */
public final class ParsableBytes {
    private final byte[] data;
    private int position;
    private int limit;

    /** A zeroed array of the given length, limited to its end. */
    public ParsableBytes(int length) {
        this(new byte[length]);
    }

    public ParsableBytes(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public void readBytes(byte[] target, int offset, int length) {
        System.arraycopy(data, position, target, offset, length);
        position += length;
    }

    /** Reads a little-endian 16-bit value, unsigned. */
    public int readShort() {
        int value = (data[position] & 0xFF) | (data[position + 1] & 0xFF) << 8;
        position += 2;
        return value;
    }

    /** Reads a little-endian 32-bit value. */
    public int readInt() {
        return readShort() | readShort() << 16;
    }

    /** Reads {@code length} bytes as UTF-8 text. */
    public String readString(int length) {
        String text = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return text;
    }

    public int readBigEndianUnsignedShort() {
        return (int) readBigEndian(2);
    }

    public int readBigEndianUnsignedInt24() {
        return (int) readBigEndian(3);
    }

    public long readBigEndianUnsignedInt() {
        return readBigEndian(4);
    }

    public long readBigEndianLong() {
        return readBigEndian(8);
    }

    private long readBigEndian(int byteCount) {
        long value = 0;
        for (int i = 0; i < byteCount; i++) {
            value = value << 8 | (data[position++] & 0xFF);
        }
        return value;
    }
}
