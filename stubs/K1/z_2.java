// Stand-in for the media library's bit reader (shortened name): reads bit fields, most significant bit first.
package K1;

public final class z_2 {
    /** The bytes read. */
    public final byte[] a;
    private int bitPosition;

    public z_2(byte[] data) {
        this.a = data;
    }

    /** Reads one bit. */
    public boolean g() {
        return h(1) == 1;
    }

    /** Reads {@code count} bits (at most 32) as an int. */
    public int h(int count) {
        return (int) j(count);
    }

    /** Reads {@code count} bits (at most 64) as a long. */
    public long j(int count) {
        long value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            int bit = (a[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = value << 1 | bit;
        }
        return value;
    }

    /** Moves to a bit position. */
    public void p(int position) {
        this.bitPosition = position;
    }
}
