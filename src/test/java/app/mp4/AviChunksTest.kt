/*
 * Builds RIFF-style chunks by hand in little-endian bytes. It checks three parts: how
 * ContainerAtom.parse turns a header list into typed child atoms, how SampleReader turns chunk
 * reads into committed samples and key-frame seek points, and which stream tags a reader claims.
 * The bytes are never read from a file: the helpers write a four-char id, a 32-bit size and the
 * body, and lists nest their children after a four-char type. The sample test feeds a SampleSink
 * that takes at most 3 bytes per write, so one sample spans several reads.
 */
package app.mp4

import java.nio.ByteBuffer
import java.nio.ByteOrder
import media.flac.BytesInput
import media.flac.ExtractorInput
import media.flac.SampleSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import util.ParsableBytes

class AviChunksTest {
    /**
     * The four ASCII bytes are read little-endian, so the first character is the lowest byte, as
     * in the chunk ids in the stream.
     */
    private fun tag(id: String) = ByteBuffer.wrap(id.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).int
    private fun le(vararg v: Int) = ByteBuffer.allocate(4 * v.size).order(ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putInt(it) } }.array()
    private fun chunk(id: String, body: ByteArray) = id.toByteArray() + le(body.size) + body
    private fun list(type: String, vararg children: ByteArray) =
        chunk("LIST", children.fold(type.toByteArray()) { all, c -> all + c })
    /**
     * Stream header words in AVI order: type, handler, flags, priority and language, initial
     * frames, scale 1, rate, start, length, then 20 zero bytes. For example, strh("vids", 25, 250)
     * has scale 1 and rate 25 over 250 frames.
     */
    private fun strh(type: String, rate: Int, length: Int) = chunk("strh", le(tag(type), 0, 0, 0, 0, 1, rate, 0, length) + ByteArray(20))

    @Test
    fun parsesListChildren() {
        val video = list("strl", strh("vids", 25, 250), chunk("strf", le(40, 320, 240, 0x180001, tag("H264")) + ByteArray(20)),
            chunk("strn", "video".toByteArray()))
        // wave format: PCM, 2 channels, 44100 Hz, 176400 bytes/s, block align 4, 16 bits
        val audio = list("strl", chunk("JUNK", ByteArray(4)), strh("auds", 44100, 441000),
            chunk("strf", le(0x20001, 44100, 176400, 0x100004)))
        // The fifth word of the main header, 250, is what totalFrames reads back.
        val body = chunk("avih", le(40000, 0, 0, 0x10, 250, 0, 2) + ByteArray(28)) + video + audio +
            "strn".toByteArray() + le(99, 0) // size past the end: parsing stops
        // The body is parsed without its LIST header, with the container type passed in.
        val hdrl = ContainerAtom.parse(tag("hdrl"), ParsableBytes(body))
        assertEquals(tag("hdrl"), hdrl.type)
        val children = hdrl.children.iterate().asSequence().toList()
        // Three children: the main header and the two stream lists. The truncated strn at the end
        // is not kept.
        assertEquals(3, children.size)
        assertEquals(250, (hdrl.getChild(MainHeaderAtom::class.java) as MainHeaderAtom).totalFrames)
        // drop(1) skips the main header, leaving the video and audio stream lists in order.
        val (v, a) = children.drop(1).map { it as ContainerAtom }
        // The stream type "vids" maps to track type 2.
        assertEquals(2, (v.getChild(StreamHeaderAtom::class.java) as StreamHeaderAtom).trackType)
        assertEquals(listOf(320, 240, tag("H264")), (v.getChild(StreamFormatAtom::class.java) as StreamFormatAtom).let { listOf(it.width, it.height, it.codec) })
        assertEquals("video", (v.getChild(StringAtom::class.java) as StringAtom).value)
        // The audio list keeps only strh and strf, because its JUNK chunk is skipped.
        assertEquals(2, a.children.iterate().asSequence().count())
        assertEquals(listOf(1, 2, 44100, 16), (a.getChild(StreamFormatAtom::class.java) as StreamFormatAtom).let { listOf(it.trackType, it.channels, it.sampleRate, it.bitsPerSample) })
        // The audio stream has no strn, so no string child is found.
        assertNull(a.getChild(StringAtom::class.java))
    }

    private class Sink : SampleSink {
        val samples = mutableListOf<List<Long>>()
        override fun write(input: ExtractorInput, length: Int, allowEndOfInput: Boolean): Int {
            // Taking at most 3 bytes per call makes readSample loop: a 5-byte chunk needs writes
            // of 3 and 2.
            val n = minOf(length, 3) // takes at most 3 bytes per call
            input.readFully(ByteArray(n), 0, n)
            return n
        }
        override fun commitSample(timeUs: Long, flags: Int, size: Int, offset: Int, extra: Any?) {
            samples += listOf(timeUs, flags.toLong(), size.toLong())
        }
    }

    @Test
    fun readsChunksAsSamplesAndSeeks() {
        val sink = Sink()
        // 1200 chunks over 48 s: 40 ms each; every other chunk is a key frame, at file position 1000 + 10 * chunk
        val reader = SampleReader(0, 2, 48_000_000, 1200, sink)
        // Only even chunks are indexed as key frames, at 1000 + 10 × chunk; advanceIndex runs for
        // every chunk, so odd chunks still count toward time.
        repeat(1200) { if (it % 2 == 0) reader.appendKeyFrameToIndex(1000L + it * 10); reader.advanceIndex() }
        reader.trimToSize()
        val input = BytesInput(ByteArray(100))
        // Chunk sizes 5, 0, 4 and 2 are read in turn, and readSample is repeated until it reports
        // the sample done.
        for (size in listOf(5, 0, 4, 2)) {
            reader.setChunkSize(size)
            while (!reader.readSample(input)) {}
        }
        // 5 + 0 + 4 + 2 = 11 bytes consumed.
        assertEquals(11L, input.position)
        // Chunk 1 is empty and commits no sample, yet it still takes its 40 ms. Chunk 2 commits at
        // 80 ms with the key flag; chunk 3 commits at 120 ms without it.
        assertEquals(listOf(listOf(0L, 1L, 5L), listOf(80_000L, 1L, 4L), listOf(120_000L, 0L, 2L)), sink.samples)
        fun points(timeUs: Long) = reader.getSeekPoints(timeUs).let { listOf(it.first.timeUs, it.first.position, it.second.timeUs, it.second.position) }
        // 120 ms is chunk 3, which is not a key frame. The points are the key chunk before it
        // (chunk 2: 80 ms, 1000 + 20 = 1020) and the one after (chunk 4: 160 ms, 1040).
        assertEquals(listOf(80_000L, 1020L, 160_000L, 1040L), points(120_000))
        // A time exactly on a key frame gives that frame as both points.
        assertEquals(listOf(80_000L, 1020L, 80_000L, 1020L), points(80_000))
        // Past the 48 s end, both points are the last key chunk, 1198: 1198 × 40 ms = 47.92 s, and
        // 1000 + 11980 = 12980.
        assertEquals(listOf(47_920_000L, 12_980L, 47_920_000L, 12_980L), points(60_000_000))
        // 1045 lies between the indexed positions 1040 (chunk 4) and 1060 (chunk 6). The next
        // sample is stamped 160 ms and marked key, as for chunk 4.
        reader.seekTo(1045)
        reader.setChunkSize(1)
        reader.readSample(input)
        assertEquals(listOf(160_000L, 1L, 1L), sink.samples.last())
    }

    @Test
    fun matchesOwnStreamTagsOnly() {
        val video = SampleReader(0, 2, 1, 1, Sink())
        val audio = SampleReader(1, 1, 1, 1, Sink())
        // Stream 0 of type 2 matches its own "dc" and "db" tags; stream 1 of type 1 matches "wb".
        assertTrue(video.matchesTag(tag("00dc")) && video.matchesTag(tag("00db")) && audio.matchesTag(tag("01wb")))
        // A tag with another stream's number, or a suffix for another type, is rejected.
        assertFalse(video.matchesTag(tag("01dc")) || video.matchesTag(tag("00wb")) || audio.matchesTag(tag("01db")))
        // A type other than the ones above fails construction with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SampleReader(0, 3, 1, 1, Sink()) }
    }
}
