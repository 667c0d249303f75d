package imagetype

/**
 * Formats that [ImageTypeParser] reports only in strict mode.
 */
object StrictModeFormats {
	/** Android's compiled binary XML: its short header is too weak to trust outside strict mode. */
	@JvmField
	val strictOnlyFormat = ImageFormat("BINARY_XML", "application/xml")
}
