/*
 * Keeps a map from key to a set of listeners in one process-wide object. Every alias of register
 * ends in register, and clear, reset, release and clearAllDownloadTask all empty the whole map.
 */
package v4

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Listeners registered by download key: every progress of a download the DownloadManager runs under that key goes
 * to them too, so a holder rebound to an item sees a download started elsewhere.
 */
object DownloadRegistry {
    private val listeners = ConcurrentHashMap<String, MutableSet<DownloadProgressListener>>()

    @JvmStatic
    fun register(key: String, listener: DownloadProgressListener) {
        // The concurrent-map form of getOrPut puts a new set only when the key is absent, so
        // racing registrations for one key share one set. Being a set, it keeps one entry when the
        // same listener is added twice.
        listeners.getOrPut(key) { CopyOnWriteArraySet() }.add(listener)
    }

    @JvmStatic
    fun addListener(key: String, listener: DownloadProgressListener) = register(key, listener)

    @JvmStatic
    fun registerListener(key: String, listener: DownloadProgressListener) = register(key, listener)

    @JvmStatic
    fun bindAll(key: String, listener: DownloadProgressListener) = register(key, listener)

    @JvmStatic
    fun bind(key: String, path: String, listener: DownloadProgressListener) {
        register(key, listener)
        // When path equals key the listener is registered once; otherwise both keys reach it.
        if (path != key) register(path, listener)
    }

    @JvmStatic
    fun startDownload(key: String, listener: DownloadProgressListener) = register(key, listener)

    @JvmStatic
    fun unregister(key: String) {
        listeners.remove(key)
    }

    @JvmStatic
    fun unregister(key: String, listener: DownloadProgressListener) {
        // Leaves the key's set in the map even when it becomes empty; unregister(key) drops the
        // set with all its listeners.
        listeners[key]?.remove(listener)
    }

    @JvmStatic
    fun listenersOf(key: String): Collection<DownloadProgressListener> = listeners[key] ?: emptySet()

    @JvmStatic
    fun clear() = listeners.clear()

    @JvmStatic
    fun reset() = listeners.clear()

    @JvmStatic
    fun release() = listeners.clear()

    @JvmStatic
    fun clearAllDownloadTask() = listeners.clear()
}
