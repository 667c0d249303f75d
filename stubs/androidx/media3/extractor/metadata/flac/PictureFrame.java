// Stand-in for the media library's picture frame, read from a FLAC PICTURE block.
package androidx.media3.extractor.metadata.flac;

import java.nio.charset.StandardCharsets;

import util.ParsableBytes;

public final class PictureFrame {
    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final byte[] pictureData;

    private PictureFrame(int pictureType, String mimeType, String description, int width, int height, byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.pictureData = pictureData;
    }

    /**
     * Reads a PICTURE block body (big-endian): type, MIME type, description, width, height, colour
     * depth, colour count, then the picture bytes, each string and the picture after its length.
     */
    public static PictureFrame fromPictureBlock(ParsableBytes data) {
        int pictureType = (int) data.readBigEndianUnsignedInt();
        String mimeType = new String(bytes(data), StandardCharsets.US_ASCII);
        String description = new String(bytes(data), StandardCharsets.UTF_8);
        int width = (int) data.readBigEndianUnsignedInt();
        int height = (int) data.readBigEndianUnsignedInt();
        data.skipBytes(8); // Colour depth and colour count
        return new PictureFrame(pictureType, mimeType, description, width, height, bytes(data));
    }

    private static byte[] bytes(ParsableBytes data) {
        byte[] bytes = new byte[(int) data.readBigEndianUnsignedInt()];
        data.readBytes(bytes, 0, bytes.length);
        return bytes;
    }
}
