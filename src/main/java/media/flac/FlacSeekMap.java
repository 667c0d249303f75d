/*
 * Turns a FLAC seek table into seek points. A requested time becomes a clamped sample index, and
 * the table entry at or before it is found. That entry, plus the next one when the match isn't
 * exact, is returned as time/byte-position pairs made absolute by adding the first frame's
 * position.
 */
package media.flac;

import androidx.media3.common.util.Assertions;

/** {@link SeekMap} implementation for FLAC stream. */
public final class FlacSeekMap implements SeekMap {

  private final FlacStreamInfo streamInfo;
  private final long firstFramePosition;

    /**
     * Creates a new {@link SeekMap} instance for FLAC stream.
     */
    public FlacSeekMap(FlacStreamInfo streamInfo, long firstFramePosition) {
    this.streamInfo = streamInfo;
    this.firstFramePosition = firstFramePosition;
  }

    /**
     * Creates seek point from the stream data.
     */
    private SeekPoint createSeekPoint(long targetSample, long targetByteOffset) {
        // Integer division truncates: sample 66150 at 44100 Hz gives 1500000 us.
        long seekTimeUs = (targetSample * 1000000L) / streamInfo.sampleRate;
        long seekPosition = targetByteOffset + firstFramePosition;
        return new SeekPoint(seekTimeUs, seekPosition);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    // A seek table must already be set; without one, this throws before any search.
    Assertions.checkNotNull(streamInfo.seekTable);
    FlacStreamInfo.SeekTable seekTable = streamInfo.seekTable;
    long[] sampleNumbers = seekTable.sampleNumbers;
    long[] byteOffsets = seekTable.byteOffsets;
    long targetSampleNumber = streamInfo.getClampedSampleIndex(timeUs);
    int index =
            util.ArraySearch.binarySearchFloor(
                    sampleNumbers, targetSampleNumber, true, false);
    // Index -1 means the target lies before the first entry, so sample 0 at the first frame
    // position is used.
    SeekPoint seekPoint =
            createSeekPoint(index == -1 ? 0 : sampleNumbers[index], index == -1 ? 0 : byteOffsets[index]);
    // A single point is returned on an exact time match or at the last entry, where no next entry
    // exists to bracket with; otherwise, the next entry becomes the upper bound.
    if (seekPoint.timeUs == timeUs || index == sampleNumbers.length - 1) {
      return new SeekMap.SeekPoints(seekPoint);
    } else {
      int nextIndex = index + 1;
      SeekPoint nextSeekPoint = createSeekPoint(sampleNumbers[nextIndex], byteOffsets[nextIndex]);
      return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return streamInfo.getDurationUs();
  }
}
