/*
 * updateDiskCacheKey feeds the timestamp's 8 big-endian bytes into the digest, and equals and
 * hashCode use that value alone. Two signatures of the same time are therefore one key in both the
 * memory and disk caches.
 */
package signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** A Glide cache key of a time: a new time makes Glide load the image again instead of using its cache. */
public class TimestampSignature implements Key {

    private final long timestamp;

    public TimestampSignature(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(Long.BYTES).putLong(timestamp).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimestampSignature && ((TimestampSignature) o).timestamp == timestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timestamp);
    }
}
