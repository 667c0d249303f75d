package imagetype

/**
 * @param name The name of the image format
 */
class ImageFormat(
	val name: String,
	private val mimeType: String?
) {
	/**
	 * Detects an image format from the leading bytes of an image.
	 */
	interface HeaderParser {
		/**
		 * Bytes this parser needs; parse may still receive fewer when the stream is shorter.
		 */
		fun getHeaderSize(): Int

		fun parse(imageHeaderBytes: ByteArray, headerSize: Int): ImageFormat
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is ImageFormat) {
			return false
		}
		if (name != other.name) {
			return false
		}
		return mimeType == other.mimeType
	}

	/**
	 * Matches equals, and a null mimeType hashes as 0.
	 */
	override fun hashCode() = name.hashCode() * 31 + (mimeType?.hashCode() ?: 0)

	override fun toString() = name

	companion object {
		/**
		 * ImageTypeParser compares results against this instance by identity.
		 */
		@JvmField
		val unknown = ImageFormat(
			name = "UNKNOWN",
			mimeType = null
		)
	}
}
