/*
 * Builds pooled byte buffers by writing data into a MemoryPooledByteBufferOutputStream drawn from
 * the given MemoryChunkPool. The stream-based variants copy through pooledByteStreams and then
 * convert the stream with toByteBuffer. The byte-array variant writes the array directly. Each
 * newByteBuffer closes its own stream in finally, whether the copy succeeds or throws.
 */
package app.pool

import androidx.annotation.VisibleForTesting
import app.common.Throwables
import app.memory.ByteBufferFactory
import app.memory.PooledByteStreams
import com.facebook.imagepipeline.memory.MemoryChunkPool
import com.facebook.imagepipeline.memory.MemoryPooledByteBufferOutputStream
import java.io.IOException
import java.io.InputStream

class PooledByteBufferFactory(
    private val pool: MemoryChunkPool,
    private val pooledByteStreams: PooledByteStreams
) : ByteBufferFactory {

    @VisibleForTesting
    fun copyStream(inputStream: InputStream, outputStream: MemoryPooledByteBufferOutputStream): PooledBuffer {
        pooledByteStreams.copy(inputStream, outputStream)
        return outputStream.toByteBuffer()
    }

    override fun newByteBuffer(inputStream: InputStream): PooledBuffer {
        val outputStream = MemoryPooledByteBufferOutputStream(pool)
        return try {
            copyStream(inputStream, outputStream)
        } finally {
            outputStream.close()
        }
    }

    override fun newByteBuffer(inputStream: InputStream, capacity: Int): PooledBuffer {
        // capacity sets the stream's starting size.
        val outputStream = MemoryPooledByteBufferOutputStream(pool, capacity)
        return try {
            copyStream(inputStream, outputStream)
        } finally {
            outputStream.close()
        }
    }

    /**
     * Unlike the newByteBuffer methods, this returns the stream still open, and the caller must
     * close it.
     */
    override fun newOutputStream(): MemoryPooledByteBufferOutputStream {
        return MemoryPooledByteBufferOutputStream(pool)
    }

    override fun newByteBuffer(bytes: ByteArray): PooledBuffer {
        // The stream is sized to the array length so the single write fits. An IOException from
        // the write is rethrown through Throwables.propagate.
        val outputStream = MemoryPooledByteBufferOutputStream(pool, bytes.size)
        return try {
            outputStream.write(bytes, 0, bytes.size)
            outputStream.toByteBuffer()
        } catch (e: IOException) {
            throw Throwables.propagate(e)
        } finally {
            outputStream.close()
        }
    }

    override fun newOutputStream(capacity: Int): MemoryPooledByteBufferOutputStream {
        return MemoryPooledByteBufferOutputStream(pool, capacity)
    }

}
