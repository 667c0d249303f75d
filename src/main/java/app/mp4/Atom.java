package app.mp4;

/** A parsed RIFF chunk. */
interface Atom {
    /** The chunk's four-character code as a little-endian int. */
    int getType();
}
