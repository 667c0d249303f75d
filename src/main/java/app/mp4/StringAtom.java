/*
 * Holds the text of a chunk: all bytes up to the buffer's limit, which ContainerAtom sets at the
 * child's end.
 */
package app.mp4;

import util.ParsableBytes;

final class StringAtom implements Atom {
    public final String value;

    private StringAtom(String str) {
        this.value = str;
    }

    public static StringAtom parse(ParsableBytes data) {
        return new StringAtom(data.readString(data.bytesLeft()));
    }

    @Override
    public int getType() {
        return 1852994675;
    }
}
