/*
 * Wraps an okio Source and checks that exactly expectedLength bytes pass through it. Each read
 * adds to a running byte count. When enforceLength is set, each request is capped so the count
 * cannot pass the limit, and end of data is reported once the limit is reached. Ending early or
 * overrunning the limit throws an IOException.
 */
package app.zip

import okio.Buffer
import okio.Source
import okio.ForwardingSource
import java.io.IOException

class FixedLengthSource(
    delegate: Source,
    private val expectedLength: Long,
    private val enforceLength: Boolean
) : ForwardingSource(delegate) {

    private var bytesRead = 0L

    /**
     * Trims sink to its first byteCount bytes: everything moves to a temporary buffer, that many
     * bytes are copied back, and the rest are discarded.
     */
    private fun pushBack(sink: Buffer, byteCount: Long) {
        val buffer = Buffer().apply {
            writeAll(sink)
        }

        sink.write(buffer, byteCount)
        buffer.clear()
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        var readByteCount = byteCount
        when {
            // Once past the limit, the read asks for zero bytes, so the overrun check below throws
            // again.
            bytesRead > expectedLength -> {
                readByteCount = 0L
            }

            enforceLength -> {
                // Example: expected 100, 90 already read, a request for 50 is cut to 10; at 100
                // the next call returns -1.
                val maxBytes = expectedLength - bytesRead
                if (maxBytes == 0L) {
                    return -1
                }
                readByteCount = minOf(readByteCount, maxBytes)
            }
        }

        val read = super.read(sink, readByteCount)
        if (read != -1L) {
            bytesRead += read
        }

        // Throws if the delegate ended before the expected count or if more bytes arrived than
        // expected.
        if ((bytesRead < expectedLength && read == -1L)
            || (bytesRead > expectedLength)
        ) {
            if (read > 0 && bytesRead > expectedLength) {
                // drop the bytes read beyond the expected length from the sink
                val diff = bytesRead - expectedLength
                // Example: expected 100, total now 103, sink holds 20 bytes; the sink keeps 17 and
                // the 3 extra bytes are dropped.
                val bufferBytesCount = sink.size - diff
                pushBack(sink, bufferBytesCount)
            }
            throw IOException("expected $expectedLength bytes but got $bytesRead")
        }

        return read
    }
}
