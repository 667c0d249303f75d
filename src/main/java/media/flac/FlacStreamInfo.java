package media.flac;

import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.Util;

import java.util.Collections;
import java.util.List;

/** Holds data parsed from the STREAMINFO block of FLAC file. */
public final class FlacStreamInfo {

  public final int minBlockSize;
  public final int maxBlockSize;
  public final int minFrameSize;
  public final int maxFrameSize;
  public final int sampleRate;
  public final int sampleRateCode;
  public final int channels;
  public final int bitsPerSample;
  public final int bitDepthCode;
  public final long totalSamples;

    /**
     * Seek table of the stream, or null if none has been set.
     */
    public final SeekTable seekTable;

  private final Metadata metadata;

    /**
     * Initializes new FLACStreamInfo instance from binary data.
     *
     * @param data A byte array holding the data parsed from STREAMINFO metadata block.
     * @param offset An offset position of the block in the data array.
     */
    public FlacStreamInfo(byte[] data, int offset) {
        ParsableBitArray scratch = new ParsableBitArray(data);
        scratch.setPosition(offset * 8);

    minBlockSize = scratch.readBits(16);
    maxBlockSize = scratch.readBits(16);
    minFrameSize = scratch.readBits(24);
    maxFrameSize = scratch.readBits(24);
    sampleRate = scratch.readBits(20);
    // sampleRateCode is -1 for any rate missing from sampleRateToCode's table.
    sampleRateCode = sampleRateToCode(sampleRate);
    // The stored values are one less than the counts. For example, a stored 1 means 2 channels.
    channels = scratch.readBits(3) + 1;
    bitsPerSample = scratch.readBits(5) + 1;
    bitDepthCode = bitDepthToCode(bitsPerSample);
    totalSamples = scratch.readBitsToLong(36);
    // A freshly parsed instance has no seek table and no metadata. The with* methods add them.
    seekTable = null;
    metadata = null;
  }

  /**
   * The two codes are recomputed from sampleRate and bitsPerSample, not passed in.
   */
  private FlacStreamInfo(
      int minBlockSize,
      int maxBlockSize,
      int minFrameSize,
      int maxFrameSize,
      int sampleRate,
      int channels,
      int bitsPerSample,
      long totalSamples,
      SeekTable seekTable,
      Metadata metadata) {
    this.minBlockSize = minBlockSize;
    this.maxBlockSize = maxBlockSize;
    this.minFrameSize = minFrameSize;
    this.maxFrameSize = maxFrameSize;
    this.sampleRate = sampleRate;
    this.sampleRateCode = sampleRateToCode(sampleRate);
    this.channels = channels;
    this.bitsPerSample = bitsPerSample;
    this.bitDepthCode = bitDepthToCode(bitsPerSample);
    this.totalSamples = totalSamples;
    this.seekTable = seekTable;
    this.metadata = metadata;
  }

  /**
   * Returns -1 for any depth not listed, for example 32.
   */
  private static int bitDepthToCode(int bitDepth) {
    switch (bitDepth) {
      case 8:
        return 0b001;
      case 12:
        return 0b010;
      case 16:
        return 0b100;
      case 20:
        return 0b101;
      case 24:
        return 0b110;
      default:
        return -1;
    }
  }

  /**
   * Returns -1 for any rate not listed, for example 11025.
   */
  private static int sampleRateToCode(int sampleRate) {
    switch (sampleRate) {
      case 88200:
        return 0b0001;
      case 176400:
        return 0b0010;
      case 192000:
        return 0b0011;
      case 8000:
        return 0b0100;
      case 16000:
        return 0b0101;
      case 22050:
        return 0b0110;
      case 24000:
        return 0b0111;
      case 32000:
        return 0b1000;
      case 44100:
        return 0b1001;
      case 48000:
        return 0b1010;
      case 96000:
        return 0b1011;
      default:
        return -1;
    }
  }

    /**
     * Returns a new instance with the given picture frames appended.
     */
    public FlacStreamInfo withPictures(List pictureFrames) {
        // Fields are final, so every with* method returns a new instance and leaves this one
        // unchanged.
        Metadata metadata = appendMetadata(new Metadata(pictureFrames));
        return new FlacStreamInfo(
                minBlockSize,
                maxBlockSize,
                minFrameSize,
                maxFrameSize,
                sampleRate,
                channels,
                bitsPerSample,
                totalSamples,
                seekTable,
                metadata);
    }

    /**
     * Returns a new instance with the given seek table.
     */
    public FlacStreamInfo withSeekTable(SeekTable seekTable) {
        // Replaces any existing seek table and keeps the metadata.
        return new FlacStreamInfo(
                minBlockSize,
                maxBlockSize,
                minFrameSize,
                maxFrameSize,
                sampleRate,
                channels,
                bitsPerSample,
                totalSamples,
                seekTable,
                metadata);
    }

    /**
     * Returns a new instance with the given Vorbis comments appended.
     */
    public FlacStreamInfo withVorbisComments(List vorbisComments) {
        Metadata metadata = appendMetadata(VorbisCommentReader.buildMetadata(vorbisComments));
        return new FlacStreamInfo(
                minBlockSize,
                maxBlockSize,
                minFrameSize,
                maxFrameSize,
                sampleRate,
                channels,
                bitsPerSample,
                totalSamples,
                seekTable,
                metadata);
    }

    /**
     * Returns an approximate number of bytes per frame.
     */
    public long getApproxBytesPerFrame() {
        long approxBytesPerFrame;
    // Example with frame sizes 1000 and 3000: (3000 + 1000) / 2 + 1 = 2001. The long cast keeps
    // the sum from overflowing int.
    if (maxFrameSize > 0) {
        approxBytesPerFrame = ((long) maxFrameSize + minFrameSize) / 2 + 1;
    } else {
      // Falls back to 4096 unless the block size is fixed and positive. Example: 4096 samples, 2
      // channels and 16 bits give 4096 * 2 * 16 / 8 + 64 = 16448.
      int blockSize = this.minBlockSize == this.maxBlockSize && this.minBlockSize > 0 ? this.minBlockSize : 4096;
        approxBytesPerFrame = (blockSize * (long) channels * bitsPerSample) / 8 + 64;
    }
    return approxBytesPerFrame;
  }

    /**
     * Returns the duration of the stream in microseconds.
     */
    public long getDurationUs() {
        // Long.MIN_VALUE + 1 marks an unknown duration.
        return totalSamples == 0 ? -9223372036854775807L : (totalSamples * 1000000L) / sampleRate;
  }

    /**
     * Returns the format for this stream given the raw METADATA block. The given {@code
     * streamMarkerAndInfoBlock} array will be modified during the execution of this method.
     */
    public Format getFormat(byte[] streamMarkerAndInfoBlock, Metadata metadata) {
        // Mark the STREAMINFO block as the last metadata block.
        streamMarkerAndInfoBlock[4] = -128;

        // A non-positive maxFrameSize means the size is unknown and is passed as -1.
        int maxInputSize = maxFrameSize <= 0 ? -1 : maxFrameSize;
    metadata = appendMetadata(metadata);
    return new Format.Builder()
        .setSampleMimeType("audio/flac")
            .setMaxInputSize(maxInputSize)
            .setChannelCount(channels)
            .setSampleRate(sampleRate)
            .setPcmEncoding(Util.getPcmEncoding(bitsPerSample))
            .setInitializationData(Collections.singletonList(streamMarkerAndInfoBlock))
            .setMetadata(metadata)
        .build();
  }

  /**
   * Appends the given metadata to the stream's existing metadata.
   *
   * <p>If {@code this.metadata} is null, the given metadata will be returned. Otherwise, a merged
   * metadata will be returned.
   */
  public Metadata appendMetadata(Metadata metadata) {
      return this.metadata == null ? metadata : this.metadata.copyWithAppendedEntriesFrom(metadata);
  }

    /**
     * Returns the clamped sample index of the given time in microseconds, ensuring that the result is
     * in the bounds of the total samples.
     */
    public long getClampedSampleIndex(long timeUs) {
        // Example: 1500000 us at 44100 Hz gives 66150, which is then bounded by 0 and totalSamples
        // - 1.
        return Util.constrainValue((timeUs * sampleRate) / 1000000L, 0L, totalSamples - 1);
    }

    /** Holds seek point data of the stream. */
    public static class SeekTable {

    public final long[] sampleNumbers;
    public final long[] byteOffsets;

    /**
     * Initializes a new {@code SeekTable} with the given sample numbers and byte offsets data.
     *
     * @param sampleNumbers An array of sample numbers.
     * @param byteOffsets An array of byte offsets.
     */
    public SeekTable(long[] sampleNumbers, long[] byteOffsets) {
      // The arrays are stored as passed. FlacSeekMap reads both at the same index, so they must be
      // the same length.
      this.sampleNumbers = sampleNumbers;
      this.byteOffsets = byteOffsets;
    }
  }
}
