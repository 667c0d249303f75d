/*
 * Keeps two counters per stream: currentIndex, advanced while building the keyframe index, and
 * currentSample, advanced as chunks are written out. Chunk times come from spreading durationUs
 * evenly over chunkCount, and seeking maps a byte position or a time back through the keyframe
 * entries. A caller sets a chunk's size with setChunkSize, then calls readSample until it returns
 * true.
 */
package app.mp4;

import java.io.IOException;
import java.util.Arrays;

import media.flac.ExtractorInput;
import media.flac.SampleSink;
import media.flac.SeekMap;
import media.flac.SeekPoint;

import util.ArraySearch;

/**
 * Tracks one stream's chunks: it counts chunks as they arrive, records (position, chunk number) index
 * entries, and writes chunk bytes to the sink as samples.
 */
final class SampleReader {
    protected final SampleSink writer;
    private final int secondaryTag;
    private final int primaryTag;
    private final int chunkCount;
    private final long durationUs;
    private int chunkSize;
    private int bytesRemaining;
    private int currentIndex;
    private int currentSample;
    private int count;
    private int[] keyFrameIndices;
    private long[] keyFramePositions;

    public SampleReader(int track, int type, long durationUs, int chunkCount, SampleSink writer) {
        // Type 2 selects different tag suffixes and also gets a second tag; type 1 gets -1 as its
        // secondary tag.
        util.Checks.checkArgument(type == 1 || type == 2);
        this.durationUs = durationUs;
        this.chunkCount = chunkCount;
        this.writer = writer;
        this.primaryTag = makeTag(track, type == 2 ? 1667497984 : 1651965952);
        this.secondaryTag = type == 2 ? makeTag(track, 1650720768) : -1;
        // Starts at 512 entries and grows by half whenever full, for example from 512 to 768, then
        // to 1152.
        this.keyFramePositions = new long[512];
        this.keyFrameIndices = new int[512];
    }

    // Chunk id in little-endian order: tens digit, units digit, then the type suffix in the upper bytes.
    private static int makeTag(int track, int type) {
        int tens = track / 10;
        int units = track % 10;
        int trackTag = (units + 48) << 8;
        return trackTag | (tens + 48) | type;
    }

    private long indexToTime(int index) {
        // Multiplies before dividing to keep precision, e.g. durationUs 1000, chunkCount 30,
        // index 3 gives 3000 / 30 = 100.
        return (this.durationUs * index) / this.chunkCount;
    }

    private SeekPoint seekPointAt(int index) {
        return new SeekPoint(this.keyFrameIndices[index] * getFrameDuration(), this.keyFramePositions[index]);
    }

    public void advanceSample() {
        this.currentSample++;
    }

    public void appendKeyFrameToIndex(long position) {
        if (this.count == this.keyFrameIndices.length) {
            this.keyFramePositions = Arrays.copyOf(this.keyFramePositions, (this.keyFramePositions.length * 3) / 2);
            this.keyFrameIndices = Arrays.copyOf(this.keyFrameIndices, (this.keyFrameIndices.length * 3) / 2);
        }

        this.keyFramePositions[this.count] = position;
        this.keyFrameIndices[this.count] = this.currentIndex;
        this.count++;
    }

    public void trimToSize() {
        this.keyFramePositions = Arrays.copyOf(this.keyFramePositions, this.count);
        this.keyFrameIndices = Arrays.copyOf(this.keyFrameIndices, this.count);
    }

    public long getCurrentTime() {
        return indexToTime(this.currentSample);
    }

    /**
     * Uses integer division: durationUs 1000 over chunkCount 30 gives 33, and a chunkCount of 0
     * throws ArithmeticException.
     */
    public long getFrameDuration() {
        return indexToTime(1);
    }

    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Converts the time to a chunk number (250 with a frame duration of 100 gives 2). It then
        // returns the keyframe entry from binarySearchFloor alone on an exact match, or that entry
        // plus the next one when a next one exists.
        int index = (int) (timeUs / getFrameDuration());
        int floorIndex = ArraySearch.binarySearchFloor(this.keyFrameIndices, index, true, true);
        if (this.keyFrameIndices[floorIndex] == index) return new SeekMap.SeekPoints(seekPointAt(floorIndex));
        SeekPoint seekPoint = seekPointAt(floorIndex);
        if (floorIndex + 1 < this.keyFramePositions.length) return new SeekMap.SeekPoints(seekPoint, seekPointAt(floorIndex + 1));
        return new SeekMap.SeekPoints(seekPoint);
    }

    public boolean matchesTag(int tag) {
        return this.primaryTag == tag || this.secondaryTag == tag;
    }

    public void advanceIndex() {
        this.currentIndex++;
    }

    public boolean isKeyframe() {
        // Binary search expects keyFrameIndices in ascending order. That holds because currentIndex
        // only ever increases.
        int index = Arrays.binarySearch(this.keyFrameIndices, this.currentSample);
        return index >= 0;
    }

    public boolean readSample(ExtractorInput input) throws IOException {
        // The sink may accept fewer bytes than asked, so one chunk can take several calls while
        // bytesRemaining counts down to 0.
        this.bytesRemaining -= this.writer.write(input, this.bytesRemaining, false);
        boolean done = this.bytesRemaining == 0;
        if (done) {
            // A zero-size chunk commits no sample but still advances currentSample.
            if (this.chunkSize > 0) {
                // Flag 1 marks a keyframe; the sample is timed by its currentSample position.
                this.writer.commitSample(getCurrentTime(), isKeyframe() ? 1 : 0, this.chunkSize, 0, null);
            }

            advanceSample();
        }

        return done;
    }

    public void setChunkSize(int size) {
        this.chunkSize = size;
        this.bytesRemaining = size;
    }

    public void seekTo(long position) {
        // With no index entries the stream restarts at its first sample. Otherwise it resumes at
        // the chunk number of the keyframe entry that binarySearchFloor picks for the byte
        // position.
        if (this.count == 0) {
            this.currentSample = 0;
            return;
        }

        int index = ArraySearch.binarySearchFloor(this.keyFramePositions, position, true, true);
        this.currentSample = this.keyFrameIndices[index];
    }
}
