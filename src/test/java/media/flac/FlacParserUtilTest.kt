/*
 * Tests the FLAC helpers on streams built byte by byte: the marker, metadata blocks, sync code,
 * stream info values and the Media3 Format, seek points, an ID3 tag ahead of the stream, and
 * ForwardingExtractorInput. BytesInput serves these bytes from memory, with a read position and a
 * peek position that runs ahead of it. Reads pull the peek position along, and resetPeekPosition
 * moves it back. readAll feeds one holder through readMetadataBlock until the last block.
 */
package media.flac

import androidx.media3.common.ParserException
import androidx.media3.extractor.metadata.flac.PictureFrame
import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** An in-memory input with the read and peek positions the extractors expect. */
internal class BytesInput(private val d: ByteArray) : ExtractorInput {
    private var pos = 0
    private var peek = 0
    /**
     * Returns true when n bytes remain from the given position. When end is allowed and from sits
     * exactly at the end it returns false, and any other shortfall throws EOFException: with 6
     * bytes, from 6 with end true gives false, while from 4 with n 3 throws.
     */
    private fun fits(n: Int, from: Int, end: Boolean) =
        if (from + n <= d.size) true else if (end && from == d.size) false else throw EOFException()
    override fun readFully(t: ByteArray, o: Int, n: Int, end: Boolean): Boolean {
        if (!fits(n, pos, end)) return false
        // Reading moves the peek position to the new read position, which drops any peek ahead.
        d.copyInto(t, o, pos, pos + n); pos += n; peek = pos; return true
    }
    override fun readFully(t: ByteArray, o: Int, n: Int) { readFully(t, o, n, false) }
    /**
     * Reads whatever is left, up to n: with 2 bytes left and n of 5 it copies 2 and returns 2, and
     * at the end it returns -1.
     */
    override fun read(t: ByteArray, o: Int, n: Int) = minOf(n, d.size - pos).let { if (it <= 0) -1 else { readFully(t, o, it); it } }
    override fun skip(n: Int) = read(ByteArray(n), 0, n)
    override fun skipFully(n: Int) { readFully(ByteArray(n), 0, n) }
    override fun advancePeekPositionFully(n: Int, end: Boolean) = fits(n, peek, end).also { if (it) peek += n }
    override fun advancePeekPosition(n: Int) { advancePeekPositionFully(n, false) }
    override fun peekFully(t: ByteArray, o: Int, n: Int, end: Boolean) =
        advancePeekPositionFully(n, end).also { if (it) d.copyInto(t, o, peek - n, peek) }
    override fun peekFully(t: ByteArray, o: Int, n: Int) { peekFully(t, o, n, false) }
    override fun peek(t: ByteArray, o: Int, n: Int) = minOf(n, d.size - peek).let { if (it <= 0) -1 else { peekFully(t, o, it); it } }
    override fun resetPeekPosition() { peek = pos }
    override fun getPeekPosition() = peek.toLong()
    override fun getPosition() = pos.toLong()
    override fun getLength() = d.size.toLong()
}

class FlacParserUtilTest {
    private val marker = "fLaC".toByteArray()
    private fun int24(v: Int) = byteArrayOf((v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
    /**
     * The header byte holds the type, with the top bit set on the last block, followed by the
     * 24-bit big-endian body length. For example, a last type-1 block of 5 bytes starts 0x81, 0,
     * 0, 5.
     */
    private fun block(type: Int, body: ByteArray, last: Boolean = false) =
        byteArrayOf(((if (last) 0x80 else 0) or type).toByte()) + int24(body.size) + body
    private fun buf(n: Int, order: ByteOrder = ByteOrder.BIG_ENDIAN) = ByteBuffer.allocate(n).order(order)

    // Block sizes 4096, frame sizes 1000..3000, 44100 Hz, 2 channels, 16 bits, 441000 samples
    private fun streamInfo(maxFrame: Int = 3000, total: Long = 441000) = buf(34).putShort(4096).putShort(4096)
        .put(int24(1000)).put(int24(maxFrame)).putLong(44100L shl 44 or (1L shl 41) or (15L shl 36) or total).array()

    /**
     * Three points plus one with sample number -1 (all bits set), which the FLAC format uses for
     * placeholder points; 4 points of 18 bytes make 72.
     */
    private fun seekTable() = buf(72).apply {
        for ((sample, offset) in listOf(0L to 0L, 44100L to 5000L, 88200L to 9000L, -1L to 0L)) putLong(sample).putLong(offset).putShort(4096)
    }.array()

    /**
     * A little-endian vendor string "ab", then two comments, one of which has no '=' separator;
     * the sizes add up to 31 bytes.
     */
    private fun comments() = buf(31, ByteOrder.LITTLE_ENDIAN).putInt(2).put("ab".toByteArray()).putInt(2)
        .putInt(10).put("TITLE=Song".toByteArray()).putInt(3).put("bad".toByteArray()).array()

    private fun picture() = buf(43).putInt(3).putInt(9).put("image/png".toByteArray()).putInt(0)
        .putInt(1).putInt(1).putInt(24).putInt(0).putInt(2).put(byteArrayOf(7, 8)).array()

    private fun readAll(input: ExtractorInput): FlacStreamInfo {
        val holder = FlacParserUtil.StreamInfoHolder(null)
        while (!FlacParserUtil.readMetadataBlock(input, holder)) {}
        return holder.streamInfo
    }

    @Test
    fun readsMarkerMetadataBlocksAndFrameStart() {
        val input = BytesInput(marker + block(0, streamInfo()) + block(3, seekTable()) + block(4, comments()) +
            block(6, picture()) + block(1, ByteArray(5), last = true) + byteArrayOf(-1, -8, 0))
        assertTrue(FlacParserUtil.peekFlacMarker(input))
        FlacParserUtil.readFlacMarker(input)
        val info = readAll(input)
        assertEquals(0xFFF8, FlacParserUtil.readSyncCode(input))
        // Channels and bits per sample are the packed fields plus one (1 + 1 = 2, 15 + 1 = 16).
        // The two codes are the ones the reader derives for 44100 Hz and 16 bits.
        assertEquals(listOf(4096, 1000, 3000, 44100, 0b1001, 2, 16, 0b100),
            with(info) { listOf(maxBlockSize, minFrameSize, maxFrameSize, sampleRate, sampleRateCode, channels, bitsPerSample, bitDepthCode) })
        assertEquals(10_000_000L, info.durationUs)
        // The average of the frame sizes plus one: (1000 + 3000) / 2 + 1 = 2001.
        assertEquals(2001L, info.approxBytesPerFrame)
        assertArrayEquals(longArrayOf(0, 44100, 88200), info.seekTable.sampleNumbers)
        // 20 s is 882000 samples, which is past the end, so the index is clamped to the last
        // sample, 441000 - 1.
        assertEquals(440999L, info.getClampedSampleIndex(20_000_000))
        val block = ByteArray(42)
        val format = info.getFormat(block, null)
        assertEquals(listOf<Any>("audio/flac", 3000, 2, 44100, 2), with(format) { listOf(sampleMimeType, maxInputSize, channelCount, sampleRate, pcmEncoding) })
        // The 42 bytes are the marker, a 4-byte block header and the 34-byte stream info. Byte 4
        // being 0x80 means the header is written with the last-block bit set.
        assertEquals(-128, block[4].toInt())
        // The second entry being the picture shows that the comment without '=' yields no entry.
        val (comment, picture) = format.metadata.entries
        assertEquals("TITLE" to "Song", (comment as VorbisCommentReader.Comment).let { it.key to it.value })
        assertArrayEquals(byteArrayOf(7, 8), (picture as PictureFrame).pictureData)
    }

    @Test
    fun unknownFrameSizeAndLengthFallBack() {
        val info = FlacStreamInfo(streamInfo(maxFrame = 0, total = 0), 0)
        // With no maximum frame size, the estimate falls back to maxBlockSize * channels *
        // bitsPerSample / 8 + 64 = 16448 bytes.
        assertEquals(4096L * 2 * 16 / 8 + 64, info.approxBytesPerFrame)
        // A total sample count of 0 leaves the duration as Media3's C.TIME_UNSET.
        assertEquals(Long.MIN_VALUE + 1, info.durationUs)
    }

    @Test
    fun seekMapGivesOneOrTwoPoints() {
        val input = BytesInput(block(0, streamInfo()) + block(3, seekTable(), last = true))
        // The first frame starts at byte 100, so each point's position is 100 plus its table
        // offset.
        val map = FlacSeekMap(readAll(input), 100)
        fun points(timeUs: Long) = map.getSeekPoints(timeUs).let { listOf(it.first.timeUs, it.first.position, it.second.timeUs, it.second.position) }
        // 500000 us is sample 22050, which lies between the points at 0 and 44100, so that
        // bracketing pair is returned.
        assertEquals(listOf(0L, 100L, 1_000_000L, 5100L), points(500_000))
        assertEquals(listOf(1_000_000L, 5100L, 1_000_000L, 5100L), points(1_000_000))
        // A time after the last point gives that point twice.
        assertEquals(listOf(2_000_000L, 9100L, 2_000_000L, 9100L), points(30_000_000))
    }

    @Test
    fun rejectsBadMarkerSyncCodeAndFirstBlock() {
        val bad = BytesInput("fLaX".toByteArray() + byteArrayOf(-1, 0))
        assertFalse(FlacParserUtil.peekFlacMarker(bad))
        assertThrows(ParserException::class.java) { FlacParserUtil.readFlacMarker(bad) }
        assertThrows(ParserException::class.java) { FlacParserUtil.readSyncCode(bad) }
        // Both failed calls leave the peek position level with the read position.
        assertEquals(0L, bad.peekPosition - bad.position)
        assertThrows(IllegalArgumentException::class.java) { readAll(BytesInput(block(4, comments(), last = true))) }
    }

    @Test
    fun peeksId3TagAheadOfStream() {
        val frame = "TIT2".toByteArray() + byteArrayOf(0, 0, 0, 2, 0, 0, 3, 'x'.code.toByte())
        // ID3 version 4.0, no flags, and a tag size of 12 written as a syncsafe integer.
        val tagged = "ID3".toByteArray() + byteArrayOf(4, 0, 0, 0, 0, 0, frame.size.toByte()) + frame + marker
        val input = BytesInput(tagged)
        val metadata = FlacParserUtil.peekFrameMetadata(input, false)
        assertEquals("TIT2", (metadata.entries.single() as FlacMetadataReader.Id3Frame).id)
        assertTrue(FlacParserUtil.peekFlacMarker(input))
        // The tag was only peeked, so the read position stays at 0.
        assertEquals(0L, input.position)
        assertNull(FlacParserUtil.peekFrameMetadata(BytesInput(tagged), true))
        val plain = BytesInput(marker + ByteArray(6))
        assertNull(FlacParserUtil.peekFrameMetadata(plain, false))
        assertTrue(FlacParserUtil.peekFlacMarker(plain))
    }

    @Test
    fun forwardingInputHandsEveryCallOn() {
        val base = BytesInput(byteArrayOf(1, 2, 3, 4, 5, 6))
        val input = object : ForwardingExtractorInput(base) {}
        val two = ByteArray(2)
        input.peekFully(two, 0, 2)
        input.advancePeekPosition(1)
        assertEquals(3L, base.peekPosition)
        input.resetPeekPosition()
        input.readFully(two, 0, 2)
        input.skipFully(1)
        assertArrayEquals(byteArrayOf(1, 2), two)
        // readFully pulled base's peek position back to its read position, so both stand at 3
        // after reading 2 bytes and skipping 1.
        assertEquals(listOf(3L, 3L, 6L), listOf(base.position, input.peekPosition, input.length))
    }
}
