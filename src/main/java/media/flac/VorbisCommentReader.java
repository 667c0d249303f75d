package media.flac;

import androidx.media3.common.Metadata;

import java.util.ArrayList;
import java.util.List;

import util.ParsableBytes;

/** Reads Vorbis comments ("KEY=value" lines, as FLAC's VORBIS_COMMENT block holds them). */
public final class VorbisCommentReader {
    private VorbisCommentReader() {}

    /** The comment lines of a comment header. */
    public static final class Comments {
        public final String[] entries;

        Comments(String[] entries) {
            this.entries = entries;
        }
    }

    /** One comment split at its first '='. */
    public static final class Comment {
        public final String key;
        public final String value;

        Comment(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Reads a comment header: vendor string, comment count, then each comment, all lengths
     * little-endian. With {@code hasPacketHeader} the header starts with the Vorbis packet type and
     * "vorbis" (7 bytes); with {@code hasFramingBit} it ends with a framing byte.
     */
    public static Comments parseComments(ParsableBytes buffer, boolean hasPacketHeader, boolean hasFramingBit) {
        if (hasPacketHeader) {
            buffer.skipBytes(7);
        }
        buffer.skipBytes(buffer.readInt()); // Vendor string
        String[] entries = new String[buffer.readInt()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = buffer.readString(buffer.readInt());
        }
        if (hasFramingBit) {
            buffer.skipBytes(1);
        }
        return new Comments(entries);
    }

    /** Metadata of one {@link Comment} per well-formed line; null when there is none. */
    public static Metadata buildMetadata(List comments) {
        List<Comment> entries = new ArrayList<>();
        for (Object line : comments) {
            String text = (String) line;
            int separator = text.indexOf('=');
            if (separator >= 0) {
                entries.add(new Comment(text.substring(0, separator), text.substring(separator + 1)));
            }
        }
        return entries.isEmpty() ? null : new Metadata(entries);
    }
}
