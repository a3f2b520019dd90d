/*
 * Copies an input stream into an output stream through one reused buffer and returns the byte
 * count; readBytes gathers a whole stream into memory with that copy.
 */
package app.fileio

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

internal fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    var total = 0L
    // A negative read marks end of stream, while a zero-byte read writes nothing and loops again.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        total += bytes
        bytes = this.read(buffer)
    }
    return total
}

internal fun InputStream.readBytes(): ByteArray {
    val baos = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
    copyTo(baos)
    return baos.toByteArray()
}
