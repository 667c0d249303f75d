/*
 * Identifies an image format from its first bytes: parse tests fixed signatures in order, the
 * first match names the format, and a header that matches none gives ImageFormat.unknown. The
 * companion holds the shared ImageFormat instances it returns.
 */
package imagetype

/**
 * The default header parser: tells JPEG, PNG, GIF, BMP, WebP, ICO and HEIF from their first bytes.
 */
class DefaultHeaderParser : ImageFormat.HeaderParser {

	override fun getHeaderSize(): Int = HEADER_SIZE

	override fun parse(imageHeaderBytes: ByteArray, headerSize: Int): ImageFormat {
		// A signature matches only if headerSize covers all of it, so a short header fails instead
		// of reading past its valid bytes; each byte is masked to 0..255 because Kotlin bytes are
		// signed.
		fun startsWith(signature: IntArray, offset: Int = 0): Boolean =
			headerSize >= offset + signature.size &&
				signature.indices.all { (imageHeaderBytes[offset + it].toInt() and 0xFF) == signature[it] }
		fun ascii(text: String, offset: Int = 0) = startsWith(text.map { it.code }.toIntArray(), offset)
		return when {
			startsWith(intArrayOf(0xFF, 0xD8, 0xFF)) -> JPEG
			startsWith(intArrayOf(0x89, 'P'.code, 'N'.code, 'G'.code, 0x0D, 0x0A, 0x1A, 0x0A)) -> PNG
			ascii("GIF87a") || ascii("GIF89a") -> GIF
			ascii("BM") -> BMP
			// WebP needs 12 bytes, RIFF at offset 0 and WEBP at offset 8; with headerSize 11 the
			// second test fails and the header falls through to the later checks.
			ascii("RIFF") && ascii("WEBP", 8) -> WEBP
			startsWith(intArrayOf(0, 0, 1, 0)) -> ICO
			ascii("ftyp", 4) && HEIF_BRANDS.any { ascii(it, 8) } -> HEIF
			startsWith(intArrayOf(0x03, 0x00, 0x08, 0x00)) -> StrictModeFormats.strictOnlyFormat
			else -> ImageFormat.unknown
		}
	}

	companion object {
		/**
		 * Enough for the furthest check, a 4-byte brand at offset 8 that ends at byte 12.
		 */
		private const val HEADER_SIZE = 20
		private val HEIF_BRANDS = listOf("heic", "heix", "hevc", "hevx", "mif1", "msf1")

		@JvmField val JPEG = ImageFormat("JPEG", "image/jpeg")
		@JvmField val PNG = ImageFormat("PNG", "image/png")
		@JvmField val GIF = ImageFormat("GIF", "image/gif")
		@JvmField val BMP = ImageFormat("BMP", "image/bmp")
		@JvmField val WEBP = ImageFormat("WEBP", "image/webp")
		@JvmField val ICO = ImageFormat("ICO", "image/x-icon")
		@JvmField val HEIF = ImageFormat("HEIF", "image/heif")
	}
}
