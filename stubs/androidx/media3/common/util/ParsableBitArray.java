// Stand-in for the media library's bit reader: reads bit fields, most significant bit first.
package androidx.media3.common.util;

public final class ParsableBitArray {
    /** The bytes read. */
    public final byte[] data;
    private int bitPosition;

    public ParsableBitArray(byte[] data) {
        this.data = data;
    }

    /** Reads one bit. */
    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads {@code numBits} bits (at most 32) as an int. */
    public int readBits(int numBits) {
        return (int) readBitsToLong(numBits);
    }

    /** Reads {@code numBits} bits (at most 64) as a long. */
    public long readBitsToLong(int numBits) {
        long value = 0;
        for (int i = 0; i < numBits; i++, bitPosition++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = value << 1 | bit;
        }
        return value;
    }

    /** Moves to a bit position. */
    public void setPosition(int position) {
        this.bitPosition = position;
    }
}
