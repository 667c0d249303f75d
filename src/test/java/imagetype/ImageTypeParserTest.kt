package imagetype

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * Checks ImageTypeParser.parseSafely, which reads the first bytes of a stream and names its image
 * format. The tests also cover too-short headers, resetting a marked stream, a format recognised
 * only in strict mode, and read errors.
 */
class ImageTypeParserTest {
    /**
     * Takes the low 8 bits of each Int, so 0xFF becomes the byte -1.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }
    /**
     * Appends pad zero bytes after the text.
     */
    private fun ascii(text: String, pad: Int = 0) = text.toByteArray() + ByteArray(pad)

    @Test
    fun namesFormatFromFirstBytes() {
        val cases = mapOf(
            bytes(0xFF, 0xD8, 0xFF, 0xE0) to "JPEG",
            bytes(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) to "PNG",
            ascii("GIF89a") to "GIF",
            ascii("BM", 10) to "BMP",
            ascii("RIFF\u0000\u0000\u0000\u0000WEBPVP8 ") to "WEBP",
            bytes(0, 0, 1, 0, 1, 0) to "ICO",
            ascii("\u0000\u0000\u0000\u0018ftypheic") to "HEIF",
            ascii("hello world") to "UNKNOWN",
        )
        for ((header, name) in cases) {
            assertEquals(name, ImageTypeParser.parseSafely(ByteArrayInputStream(header)).name)
        }
    }

    @Test
    fun tooShortHeaderIsUnknownAndMarkedStreamIsReset() {
        assertSame(ImageFormat.unknown, ImageTypeParser.parseSafely(ByteArrayInputStream(bytes(0xFF, 0xD8))))
        val stream = BufferedInputStream(ByteArrayInputStream(ascii("GIF87a")))
        ImageTypeParser.parseSafely(stream)
        // BufferedInputStream supports mark and reset, and its first byte can be read again after
        // parsing, so the parser leaves the stream where it started.
        assertEquals('G'.code, stream.read())
    }

    @Test
    fun strictOnlyFormatNeedsStrictMode() {
        val binaryXml = bytes(0x03, 0x00, 0x08, 0x00, 0x10, 0, 0, 0)
        try {
            assertSame(ImageFormat.unknown, ImageTypeParser.parseSafely(ByteArrayInputStream(binaryXml)))
            ImageTypeParser.instance.setStrictMode(true)
            assertSame(StrictModeFormats.strictOnlyFormat, ImageTypeParser.parseSafely(ByteArrayInputStream(binaryXml)))
        } finally {
            // The strict flag lives on the shared instance, so it is switched off again even when
            // an assertion fails.
            ImageTypeParser.instance.setStrictMode(false)
        }
    }

    @Test(expected = RuntimeException::class)
    fun readFailureIsPropagated() {
        ImageTypeParser.parseSafely(object : InputStream() {
            // The IOException is expected to surface as a RuntimeException.
            override fun read(): Int = throw java.io.IOException("broken")
        })
    }
}
