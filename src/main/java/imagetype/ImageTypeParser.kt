/*
 * Detects an image's format from its leading bytes through one lazily created, shared parser. It
 * reads up to maxHeaderSize bytes and asks the default parser first. A strict-only result becomes
 * unknown unless strict mode is on, and any extra parsers are then tried in order. Mark-capable
 * streams are rewound afterwards so the image can still be decoded.
 */
package imagetype

import com.facebook.common.internal.Throwables
import com.facebook.common.internal.ByteStreams
import java.io.IOException
import java.io.InputStream

class ImageTypeParser private constructor() {

	private var strict = false
	private val defaultParser = DefaultHeaderParser()
	private var parsers: List<ImageFormat.HeaderParser>? = null
	/**
	 * Length of the read buffer: the largest header size among the default parser and any extra
	 * parsers.
	 */
	private var maxHeaderSize = 0

	private fun updateHeaderSize() {
		maxHeaderSize = defaultParser.getHeaderSize()
		parsers?.forEach { parser ->
			maxHeaderSize = maxHeaderSize.coerceAtLeast(parser.getHeaderSize())
		}
	}

	fun parseStream(stream: InputStream): ImageFormat {
		val imageHeaderBytes = ByteArray(maxHeaderSize)
		// headerSize is the count actually read, which is below the buffer length when the stream
		// ends early.
		val headerSize = readHeader(
			headerSize = maxHeaderSize,
			source = stream,
			receiver = imageHeaderBytes
		)
		var format: ImageFormat = defaultParser.parse(
			imageHeaderBytes,
			headerSize
		)
		if (format == StrictModeFormats.strictOnlyFormat) {
			if (!strict) {
				format = ImageFormat.unknown
			}
		}
		// With ===, only the shared unknown instance triggers the fallback, and the first extra
		// parser giving any other format wins.
		if (format === ImageFormat.unknown && parsers != null) {
			for (parser in parsers.orEmpty()) {
				format = parser.parse(
					imageHeaderBytes,
					headerSize
				)
				if (format !== ImageFormat.unknown) {
					return format
				}
			}
		}
		return format
	}

	/** Specify whether to use strict mode. */
	fun setStrictMode(strict: Boolean): ImageTypeParser {
		this.strict = strict
		return this
	}

	companion object {

		private val lazyInstance: Lazy<ImageTypeParser> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
			ImageTypeParser()
		}

		@JvmStatic
		val instance: ImageTypeParser get() = lazyInstance.value

		/** Reads the header bytes, resetting the stream afterwards when it supports marking. */
		private fun readHeader(
			headerSize: Int,
			source: InputStream,
			receiver: ByteArray
		): Int {
			check(receiver.size >= headerSize)
			if (source.markSupported()) {
				var bytesRead = 0
				try {
					source.mark(headerSize)
					bytesRead = ByteStreams.read(source, receiver, 0, headerSize)
				} finally {
					// The reset runs even if the read throws, and the mark limit equals
					// headerSize, so the stream returns to its first byte.
					source.reset()
				}
				return bytesRead
			} else {
				return ByteStreams.read(source, receiver, 0, headerSize)
			}
		}
		fun parse(stream: InputStream): ImageFormat {
			return instance.parseStream(stream)
		}

		@JvmStatic
		fun parseSafely(stream: InputStream): ImageFormat {
			try {
				return parse(stream)
			} catch (e: IOException) {
				throw Throwables.propagate(e)
			}
		}
	}

	/**
	 * Property initializers run in declaration order; placed any earlier, defaultParser would still be
	 * null here.
	 */
	init {
		// Without this call maxHeaderSize stays 0 and every header read is empty.
		updateHeaderSize()
	}
}
