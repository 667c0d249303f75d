package media.flac;

import androidx.media3.common.Metadata;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.metadata.flac.PictureFrame;
import androidx.media3.extractor.metadata.id3.Id3Decoder;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import util.ParsableBytes;

/**
 * Static helpers that check the FLAC stream marker and frame sync code and parse metadata blocks
 * from an ExtractorInput.
 */
public abstract class FlacParserUtil {

    /**
     * Peeks the flac marker from the extractor input.
     *
     * @param input The {@link ExtractorInput} to peek the marker from.
     * @return {boolean} True if peeked marker is valid, false otherwise.
     * @throws IOException If input fails to peek.
     */
    public static boolean peekFlacMarker(ExtractorInput input) throws IOException {
        ParsableBytes scratch = new ParsableBytes(4);
        // Only the peek position moves. The read position stays put, so a caller can still read
        // the marker afterwards.
        input.peekFully(scratch.getData(), 0, 4);
        // "fLaC" stream marker
        return scratch.readBigEndianUnsignedInt() == 1716281667L;
    }

    /**
     * Peeks and verifies sync code from the extractor input.
     *
     * @param input The {@link ExtractorInput} to peek the sync code from.
     * @return {int} sync code read from {@link ExtractorInput}.
     * @throws IOException If input fails to peek.
     */
    public static int readSyncCode(ExtractorInput input) throws IOException {
        // Starts from the read position, so the two bytes checked are the ones at the current read
        // position.
        input.resetPeekPosition();
        ParsableBytes scratch = new ParsableBytes(2);
        input.peekFully(scratch.getData(), 0, 2);
        int frameStartMarker = scratch.readBigEndianUnsignedShort();
        // Drops the two low bits, and what remains must equal 16382. The caller gets the unshifted
        // value, with the low two bits included.
        int syncCode = frameStartMarker >> 2;
        if (syncCode != 16382) {
            input.resetPeekPosition();
            // The peek position is reset before throwing, so an error leaves no peeked bytes
            // behind.
            throw ParserException.createForMalformedContainer("First frame does not start with sync code.", null);
        }
        input.resetPeekPosition();
        return frameStartMarker;
    }

    public static Metadata readFrameMetadata(ExtractorInput input, boolean skipID3Data)
            throws IOException {
        Id3Decoder.FramePredicate id3FramePredicate = skipID3Data ? Id3Decoder.NO_FRAMES_PREDICATE : null;
        Metadata metadata = new FlacMetadataReader().read(input, id3FramePredicate);

        // A result whose length() is 0 is handled the same as no result and returned as null.
        return (metadata != null && metadata.length() != 0) ? metadata : null;
    }

    /**
     * Peeks frame metadata from the extractor input.
     *
     * @param input The {@link ExtractorInput} to peek frame metadata from.
     * @return The metadata, or null if frame metadata is not present.
     * @throws IOException If peeking from input fails.
     */
    public static Metadata peekFrameMetadata(ExtractorInput input, boolean skipID3Data)
            throws IOException {
        // Starts from a reset peek position, so the search begins at the current read position.
        input.resetPeekPosition();
        long positionBefore = input.getPeekPosition();
        Metadata metadata = readFrameMetadata(input, skipID3Data);
        int peekedDataLength = (int) (input.getPeekPosition() - positionBefore);
        input.resetPeekPosition();
        input.advancePeekPosition(peekedDataLength);
        return metadata;
    }

    /**
     * Reads one metadata block.
     */
    public static boolean readMetadataBlock(
            ExtractorInput input, StreamInfoHolder streamInfoHolder) throws IOException {
        // The header is only peeked, so each reader below reads the block from its first header
        // byte and skips the 4 header bytes itself.
        input.resetPeekPosition();

        ParsableBitArray scratch = new ParsableBitArray(new byte[4]);
        input.peekFully(scratch.data, 0, 4);
        boolean isLastMetadataBlock = scratch.readBit();
        int type = scratch.readBits(7);
        // Block length including the 4-byte block header.
        int length = scratch.readBits(24) + 4;

        // Example: a length field of 34 gives length 38, which is exactly what readStreamInfo
        // reads.
        if (type == 0) { // STREAMINFO
            streamInfoHolder.streamInfo = readStreamInfo(input);
        } else {
            FlacStreamInfo streamInfo = streamInfoHolder.streamInfo;
            // Every block other than STREAMINFO needs stream info already in the holder, otherwise
            // IllegalArgumentException is thrown.
            if (streamInfo == null) {
                throw new IllegalArgumentException();
            }
            if (type == 3) { // SEEKTABLE
                // Each with* call returns a new instance. Storing it back in the holder lets later
                // blocks build on the combined result.
                streamInfoHolder.streamInfo = streamInfo.withSeekTable(readSeekTable(input, length));
            } else if (type == 4) { // VORBIS_COMMENT
                List vorbisComments = readVorbisComments(input, length);
                streamInfoHolder.streamInfo = streamInfo.withVorbisComments(vorbisComments);
            } else if (type == 6) { // PICTURE
                ParsableBytes pictureData = new ParsableBytes(length);
                input.readFully(pictureData.getData(), 0, length);
                pictureData.skipBytes(4); // Metadata block header
                List pictures = ImmutableList.of(PictureFrame.fromPictureBlock(pictureData));
                streamInfoHolder.streamInfo = streamInfo.withPictures(pictures);
            } else {
                input.skipFully(length);
            }
        }

        return isLastMetadataBlock;
    }

    /**
     * Returns FLAC {@link FlacStreamInfo.SeekTable} from the given buffer.
     *
     * @param buffer The buffer to parse data from.
     * @return {@link FlacStreamInfo.SeekTable} object initialized with SeekTable metadata block read
     * from the input buffer.
     */
    public static FlacStreamInfo.SeekTable parseSeekTable(ParsableBytes buffer) {
        // Each entry of seek table has 18 bytes. Calculate number of seek points.
        buffer.skipBytes(1); // Last-block flag and block type
        int length = buffer.readBigEndianUnsignedInt24();
        // Position of the block end. The buffer is moved here after parsing, whether or not the
        // bytes fill whole seek points.
        long limit = (long) buffer.getPosition() + length;
        // Example: a length of 40 gives 2 seek points, and the 4 leftover bytes are passed over
        // through limit.
        int seekPointCount = length / 18;
        long[] sampleNumbers = new long[seekPointCount];
        long[] byteOffsets = new long[seekPointCount];
        for (int i = 0; i < seekPointCount; i++) {
            long sampleNumber = buffer.readBigEndianLong();
            // The arrays are cut at the first sample number of -1, so that entry and every one
            // after it are dropped.
            if (sampleNumber == -1) {
                sampleNumbers = Arrays.copyOf(sampleNumbers, i);
                byteOffsets = Arrays.copyOf(byteOffsets, i);
                break;
            }
            sampleNumbers[i] = sampleNumber;
            byteOffsets[i] = buffer.readBigEndianLong();
            buffer.skipBytes(2); // Num samples in frame (16 bits)
        }

        // Moves to the block end even after an early break, so the buffer position on return
        // doesn't depend on where parsing stopped.
        buffer.skipBytes((int) (limit - buffer.getPosition()));
        return new FlacStreamInfo.SeekTable(sampleNumbers, byteOffsets);
    }

    /**
     * length includes the 4-byte header. parseSeekTable steps over the header itself.
     */
    private static FlacStreamInfo.SeekTable readSeekTable(ExtractorInput input, int length) throws IOException {
        ParsableBytes scratch = new ParsableBytes(length);
        input.readFully(scratch.getData(), 0, length);
        return parseSeekTable(scratch);
    }

    private static FlacStreamInfo readStreamInfo(ExtractorInput input) throws IOException {
        // 38 bytes: the 4-byte block header plus the 34-byte STREAMINFO body, which is why the
        // offset is 4.
        byte[] streamInfoData = new byte[38];
        input.readFully(streamInfoData, 0, 38);
        return new FlacStreamInfo(streamInfoData, /* offset= */ 4);
    }

    /**
     * Reads FLAC stream marker from the extractor input.
     */
    public static void readFlacMarker(ExtractorInput input) throws IOException {
        // Unlike peekFlacMarker, this consumes the 4 bytes and throws instead of returning false.
        ParsableBytes scratch = new ParsableBytes(4);
        input.readFully(scratch.getData(), 0, 4);
        if (scratch.readBigEndianUnsignedInt() != 1716281667L) {
            throw ParserException.createForMalformedContainer("Failed to read FLAC stream marker.", null);
        }
    }

    /**
     * Reads VORBIS comments from the extractor input.
     *
     * @param input The {@link ExtractorInput} to read from.
     * @param length Metadata length.
     */
    private static List readVorbisComments(ExtractorInput input, int length) throws IOException {
        // length includes the 4-byte header, which is skipped before the comments are parsed.
        ParsableBytes scratchData = new ParsableBytes(length);
        input.readFully(scratchData.getData(), 0, length);
        scratchData.skipBytes(4); // Metadata block header
        return Arrays.asList(VorbisCommentReader.parseComments(scratchData, false, false).entries);
    }

    /**
     * Holds {@link FlacStreamInfo} data.
     */
    public static final class StreamInfoHolder {

        /**
         * Stream info of the stream.
         */
        public FlacStreamInfo streamInfo;

        /**
         * Initializes a new streamInfoHolder with the given stream info data.
         *
         * @param streamInfo {@link FlacStreamInfo} instance.
         */
        public StreamInfoHolder(FlacStreamInfo streamInfo) {
            // May be null until a STREAMINFO block has been read.
            this.streamInfo = streamInfo;
        }
    }
}
