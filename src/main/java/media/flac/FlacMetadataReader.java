package media.flac;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Peeks an ID3v2 tag ahead of a FLAC stream and reads its frames. */
public final class FlacMetadataReader {

    /** One ID3 frame: its id and its undecoded body. */
    public static final class Id3Frame {
        public final String id;
        public final byte[] data;

        Id3Frame(String id, byte[] data) {
            this.id = id;
            this.data = data;
        }
    }

    /**
     * Peeks the ID3 tag at the peek position and leaves the peek position after it. Frames the
     * predicate turns down are left out; a null predicate takes every frame. Returns null, with the
     * peek position back where it was, when no tag starts there.
     */
    public Metadata read(ExtractorInput input, Id3Decoder.FramePredicate framePredicate) throws IOException {
        long start = input.getPeekPosition();
        byte[] header = new byte[10];
        input.peekFully(header, 0, 10);
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            input.resetPeekPosition();
            input.advancePeekPosition((int) (start - input.getPosition()));
            return null;
        }
        int majorVersion = header[3];
        // Flag 0x10: a 10-byte footer follows the tag (version 4)
        int footer = majorVersion == 4 && (header[5] & 0x10) != 0 ? 10 : 0;
        byte[] tag = new byte[synchsafe(header, 6, 4) + footer];
        input.peekFully(tag, 0, tag.length);
        return new Metadata(readFrames(majorVersion, tag, tag.length - footer, framePredicate));
    }

    private static List<Id3Frame> readFrames(int majorVersion, byte[] tag, int end, Id3Decoder.FramePredicate framePredicate) {
        // Version 2 frames: 3-byte id, 3-byte size; versions 3 and 4: 4-byte id, 4-byte size
        // (synchsafe in 4), 2 flag bytes.
        int idLength = majorVersion == 2 ? 3 : 4;
        int headerLength = majorVersion == 2 ? 6 : 10;
        List<Id3Frame> frames = new ArrayList<>();
        int position = 0;
        while (position + headerLength <= end && tag[position] != 0) { // A zero byte starts the padding
            String id = new String(tag, position, idLength, StandardCharsets.ISO_8859_1);
            int size = majorVersion == 4
                    ? synchsafe(tag, position + 4, 4)
                    : bigEndian(tag, position + idLength, idLength);
            int bodyStart = position + headerLength;
            if (size < 0 || bodyStart + size > end) {
                break;
            }
            if (framePredicate == null || framePredicate.evaluate(majorVersion, id.charAt(0), id.charAt(1), id.charAt(2), idLength == 4 ? id.charAt(3) : 0)) {
                frames.add(new Id3Frame(id, Arrays.copyOfRange(tag, bodyStart, bodyStart + size)));
            }
            position = bodyStart + size;
        }
        return frames;
    }

    /** 7 bits from each byte, so no byte of the value is 0xFF. */
    private static int synchsafe(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = value << 7 | (data[i] & 0x7F);
        }
        return value;
    }

    private static int bigEndian(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = value << 8 | (data[i] & 0xFF);
        }
        return value;
    }
}
