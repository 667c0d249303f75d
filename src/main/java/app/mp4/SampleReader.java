package app.mp4;

import java.io.IOException;
import java.util.Arrays;

import media.flac.ExtractorInput;
import media.flac.SampleSink;
import media.flac.SeekMap;
import media.flac.SeekPoint;

import util.ArraySearch;

/**
 * Tracks one stream's chunks: it counts chunks as they arrive, records (time, chunk number) index
 * entries, and writes chunk bytes to the sink as samples.
 */
final class SampleReader {
    protected final SampleSink writer;
    private final int secondaryTag;
    private final int primaryTag;
    private final int timescale;
    private final long frameDuration;
    private int chunkSize;
    private int bytesRemaining;
    private int currentIndex;
    private int currentSample;
    private int count;
    private int[] sampleIndices;
    private long[] timesUs;

    public SampleReader(int track, int type, long timestamps, int frameSize, SampleSink input) {
        // Only types 1 and 2 are accepted. Type 2 also answers to a second tag; type 1 gets -1 as
        // its secondary tag.
        boolean valid = type == 1 || type == 2;
        util.Checks.checkArgument(valid);
        this.frameDuration = timestamps;
        this.timescale = frameSize;
        this.writer = input;
        this.primaryTag = makeTag(track, type == 2 ? 1667497984 : 1651965952);
        this.secondaryTag = type == 2 ? makeTag(track, 1650720768) : -1;
        this.timesUs = new long[512];
        this.sampleIndices = new int[512];
    }

    // Chunk id in little-endian order: tens digit, units digit, then the type suffix in the upper bytes.
    private static int makeTag(int track, int type) {
        int a = track / 10;
        int b = track % 10;
        int trackTag = (b + 48) << 8;
        return trackTag | (a + 48) | type;
    }

    private long indexToTime(int index) {
        // Multiplies before dividing to keep precision, e.g. frameDuration 1000, timescale 30,
        // index 3 gives 3000 / 30 = 100.
        return (this.frameDuration * index) / this.timescale;
    }

    private SeekPoint seekPointAt(int index) {
        return new SeekPoint(this.sampleIndices[index] * getFrameDuration(), this.timesUs[index]);
    }

    public void advanceSample() {
        this.currentSample++;
    }

    public void addSample(long timeUs) {
        // Grows both arrays together by half (512 to 768) so that entry i in each still belongs to
        // the same index entry.
        if (this.count == this.sampleIndices.length) {
            this.timesUs = Arrays.copyOf(this.timesUs, (this.timesUs.length * 3) / 2);
            this.sampleIndices = Arrays.copyOf(this.sampleIndices, (this.sampleIndices.length * 3) / 2);
        }

        this.timesUs[this.count] = timeUs;
        this.sampleIndices[this.count] = this.currentIndex;
        this.count++;
    }

    public void trimToSize() {
        this.timesUs = Arrays.copyOf(this.timesUs, this.count);
        this.sampleIndices = Arrays.copyOf(this.sampleIndices, this.count);
    }

    public long getCurrentTime() {
        return indexToTime(this.currentSample);
    }

    public long getFrameDuration() {
        return indexToTime(1);
    }

    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Turns the time into a chunk number, then takes the last index entry at or below it and,
        // when there is one, the entry after it.
        int index = (int) (timeUs / getFrameDuration());
        int floorIndex = ArraySearch.binarySearchFloor(this.sampleIndices, index, true, true);
        if (this.sampleIndices[floorIndex] == index) return new SeekMap.SeekPoints(seekPointAt(floorIndex));
        SeekPoint seekPoint = seekPointAt(floorIndex);
        if (floorIndex + 1 < this.timesUs.length) return new SeekMap.SeekPoints(seekPoint, seekPointAt(floorIndex + 1));
        return new SeekMap.SeekPoints(seekPoint);
    }

    public boolean matchesTag(int tag) {
        return this.primaryTag == tag || this.secondaryTag == tag;
    }

    public void advanceIndex() {
        this.currentIndex++;
    }

    public boolean isKeyframe() {
        // Binary search expects sampleIndices in ascending order. That holds because currentIndex
        // only ever increases.
        int index = Arrays.binarySearch(this.sampleIndices, this.currentSample);
        return index >= 0;
    }

    public boolean readSample(ExtractorInput input) throws IOException {
        int bytesRemaining = this.bytesRemaining;
        SampleSink writer = this.writer;
        // The sink may take fewer bytes than asked. Then this returns false, and the caller calls
        // again until the whole chunk is consumed.
        bytesRemaining -= writer.write(input, bytesRemaining, false);
        this.bytesRemaining = bytesRemaining;
        boolean done = bytesRemaining == 0;
        if (done) {
            // A zero-size chunk commits nothing but still counts as a sample, so later timestamps
            // stay aligned.
            if (this.chunkSize > 0) {
                long time = getCurrentTime();
                int keyframe = isKeyframe() ? 1 : 0;
                int size = this.chunkSize;
                this.writer.commitSample(time, keyframe, size, 0, null);
            }

            advanceSample();
        }

        return done;
    }

    /**
     * Must be called before reading each chunk, since readSample consumes bytesRemaining.
     */
    public void setChunkSize(int size) {
        this.chunkSize = size;
        this.bytesRemaining = size;
    }

    public void seekTo(long position) {
        // With no index entries, seeking always restarts at sample 0.
        if (this.count == 0) {
            this.currentSample = 0;
            return;
        }

        int index = ArraySearch.binarySearchFloor(this.timesUs, position, true, true);
        this.currentSample = this.sampleIndices[index];
    }
}
