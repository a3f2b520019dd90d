/*
 * Runs material downloads on a pool of three background threads and tracks each download's state
 * under its key in a concurrent map. A download call normalises its url and path pairs, marks the
 * key as waiting and queues run. run fetches each file in turn into a .part file, renames it into
 * place and optionally unzips it. It reports start, progress every 64 KB and end to the caller's
 * listener and the key's registered listeners on the main thread. State queries answer waiting or
 * downloading from the map, and otherwise answer done only when every local file exists.
 */
package download

import android.os.Handler
import android.os.Looper
import com.prisario.videoeditor.utils.ZipUtil
import v4.DownloadProgressListener
import v4.DownloadRegistry
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Downloads material files from the material server ([DownloadRoot.BASE_URL]) with HTTP GET to their local paths
 * under [DownloadRoot.LOCAL_ROOT]. A download runs under a key (tag); its listener and the listeners registered for
 * the key in [DownloadRegistry] hear start, progress and end (code 0 = done), on the main thread.
 *
 * States by key: 0 not downloaded, 1 waiting, 2 downloading, 3 downloaded.
 * A path that is not a URL or an absolute file path is relative to the server (remote) or to the local root (local).
 */
object DownloadManager {
    const val STATE_NONE = 0
    const val STATE_WAITING = 1
    const val STATE_DOWNLOADING = 2
    const val STATE_DONE = 3
    const val CODE_OK = 0
    const val CODE_FAILED = 1 // as the listeners read a failed end (StickerDownloadListener, PagShopDetailsActivity)

    @JvmField var configUrl: String = DownloadRoot.BASE_URL + "/config"

    /**
     * Lets Java callers obtain the object itself through getInstance().
     */
    @JvmStatic val instance: DownloadManager get() = this

    /**
     * The getter reads DownloadRoot.LOCAL_ROOT while the setter writes DownloadRoot.downloadDir.
     */
    var downloadDir: String
        get() = DownloadRoot.LOCAL_ROOT
        set(value) { DownloadRoot.downloadDir = value }
    /**
     * These are read from DownloadRoot afresh on every access.
     */
    val ROOT_PATH: String get() = DownloadRoot.LOCAL_ROOT
    val rootPath: String get() = DownloadRoot.LOCAL_ROOT
    val cacheDir: String get() = DownloadRoot.cacheDir
    val cacheRoot: String get() = DownloadRoot.cacheDir
    val INNERBORDER_DOWNLOAD_PATH: String get() = DownloadRoot.LOCAL_ROOT + "/innerborder"

    /**
     * Only waiting and downloading are authoritative here. Done is recorded too, but
     * getDownloadState checks the files instead, and a failure removes the key.
     */
    private val states = ConcurrentHashMap<String, Int>()
    /**
     * At most three downloads run at once; further ones queue in the executor and stay waiting.
     */
    private val executor = Executors.newFixedThreadPool(3)
    /**
     * Created on first use rather than when the object initialises.
     */
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** The server URL of [path]: kept when it is already a URL, else the base URL joined with it. */
    @JvmStatic
    fun getUrl(path: String): String =
        if (path.contains("://")) path else DownloadRoot.BASE_URL + "/" + path.trimStart('/')

    /** The local file of a server path or URL, under the local root. */
    @JvmStatic
    fun getDownloadPath(path: String?): String {
        // null maps to the local root itself.
        if (path == null) return DownloadRoot.LOCAL_ROOT
        // A path already under the local root is returned unchanged, so converting twice gives the
        // same file.
        if (path.startsWith(DownloadRoot.LOCAL_ROOT + "/")) return path
        var rel = path
        val base = DownloadRoot.BASE_URL
        // The base URL prefix is cut off, e.g. BASE_URL + "/sticker/a.zip" becomes
        // "/sticker/a.zip". Any other URL keeps only its path component, dropping the host and the
        // query.
        if (base.isNotEmpty() && rel.startsWith(base)) rel = rel.substring(base.length)
        else if (rel.contains("://")) rel = URL(rel).path
        // Leading slashes are trimmed so the join has exactly one slash. An absolute path outside
        // the local root is therefore nested under it too, e.g. "/x/a.png" gives LOCAL_ROOT +
        // "/x/a.png".
        return DownloadRoot.LOCAL_ROOT + "/" + rel.trimStart('/')
    }

    /**
     * Each of these forwards unchanged to getDownloadPath.
     */
    @JvmStatic fun getLocalPath(path: String?): String = getDownloadPath(path)
    @JvmStatic fun toLocalPath(path: String?): String = getDownloadPath(path)
    @JvmStatic fun getFilePath(path: String?): String = getDownloadPath(path)
    @JvmStatic fun localPathOf(path: String?): String = getDownloadPath(path)
    @JvmStatic fun getPreviewPath(path: String?): String = getDownloadPath(path)
    @JvmStatic fun getDownloadFile(path: String?): File = File(getDownloadPath(path))

    /**
     * A single leading slash means a file path; a protocol-relative "//host" URL does not count.
     */
    private fun isLocal(path: String) = path.startsWith("/") && !path.startsWith("//")

    // ---- state ----

    /** State of one server path or URL, downloaded to its own local path. */
    @JvmStatic
    fun getDownloadState(key: String?): Int = getDownloadState(key ?: "", listOf(key ?: ""), emptyList())

    /**
     * localPath is placed first and key second. When localPath is absolute, only it is checked;
     * otherwise both are mapped through getDownloadPath.
     */
    @JvmStatic
    fun getDownloadState(key: String, localPath: String): Int = getDownloadState(key, listOf(localPath), listOf(key))

    /** State of a download made of several files; the two lists are its local paths and its server paths. */
    @JvmStatic
    fun getDownloadState(key: String, localPaths: List<String?>, remoteUrls: List<String?>): Int {
        // A waiting or downloading entry answers at once without touching the disk; a done or
        // missing entry falls through to the file check.
        states[key]?.let { if (it == STATE_WAITING || it == STATE_DOWNLOADING) return it }
        // Nulls and empty strings are dropped from both lists together, so an empty key yields no
        // paths.
        val all = (localPaths + remoteUrls).filterNotNull().filter { it.isNotEmpty() }
        // If any entry is already an absolute file path, only those entries are checked. Otherwise
        // every entry is mapped to its local file, e.g. ["a/b.zip"] checks LOCAL_ROOT +
        // "/a/b.zip".
        val local = all.filter { isLocal(it) }.ifEmpty { all.map { getDownloadPath(it) } }
        // Done needs at least one path and every one of those files present; no usable path gives
        // not downloaded. A .part file does not count, since its name differs.
        return if (local.isNotEmpty() && local.all { File(it).exists() }) STATE_DONE else STATE_NONE
    }

    /**
     * These all forward unchanged to getDownloadState; the one-list forms treat that list as local
     * paths.
     */
    @JvmStatic fun getState(key: String?): Int = getDownloadState(key)
    @JvmStatic fun getState(key: String, localPath: String): Int = getDownloadState(key, localPath)
    @JvmStatic fun getState(key: String, paths: List<String?>): Int = getDownloadState(key, paths, emptyList())
    @JvmStatic fun getState(key: String, localPaths: List<String?>, remoteUrls: List<String?>): Int =
        getDownloadState(key, localPaths, remoteUrls)
    @JvmStatic fun getStatus(key: String?): Int = getDownloadState(key)
    @JvmStatic fun getStatus(key: String, localPath: String): Int = getDownloadState(key, localPath)
    @JvmStatic fun getStatus(key: String, paths: List<String?>): Int = getDownloadState(key, paths, emptyList())
    @JvmStatic fun getStatus(key: String, localPaths: List<String?>, remoteUrls: List<String?>): Int =
        getDownloadState(key, localPaths, remoteUrls)
    @JvmStatic fun queryState(key: String, localPaths: List<String?>, remoteUrls: List<String?>): Int =
        getDownloadState(key, localPaths, remoteUrls)
    @JvmStatic fun stateOf(key: String?): Int = getDownloadState(key)

    // ---- downloads ----

    /** Downloads one server path or URL to its local path, under the key [url]. */
    @JvmStatic
    fun download(url: String, listener: DownloadProgressListener?) =
        download(url, listOf(url), listOf(getDownloadPath(url)), 0L, listener)

    /** Downloads [url] to [localPath]; with [unzip] a zip is unpacked beside it, into the folder of its name. */
    @JvmStatic
    fun download(url: String, localPath: String, unzip: Boolean, listener: DownloadProgressListener?) =
        download(url, listOf(url), listOf(localPath), 0L, listener, unzip)

    /**
     * Here the key may differ from the url, so listeners must be registered under the key, not the
     * url.
     */
    @JvmStatic
    fun download(key: String, url: String, localPath: String, listener: DownloadProgressListener?) =
        download(key, listOf(url), listOf(localPath), 0L, listener)

    /**
     * Downloads the files of [remoteUrls] to [localPaths], pair by pair (a pair given the other way round, local path
     * first, is swapped), under [key]; [size] is the expected total in bytes (0: taken from the server).
     */
    @JvmStatic
    @JvmOverloads
    fun download(
        key: String, remoteUrls: List<String?>, localPaths: List<String?>, size: Long,
        listener: DownloadProgressListener?, unzip: Boolean = false,
    ) {
        // Each pair is normalised before queuing. A null remote is skipped, a missing local path
        // comes from getDownloadPath, and a pair whose remote looks like a file path while its
        // local does not is swapped.
        val urls = ArrayList<String>()
        val locals = ArrayList<String>()
        for (i in remoteUrls.indices) {
            // i still walks the original lists, so skipping a null keeps the later pairs aligned
            // with localPaths.
            var remote = remoteUrls[i] ?: continue
            var local = localPaths.getOrNull(i) ?: getDownloadPath(remote)
            // E.g. ("/x/a.png", "stickers/a.png") becomes remote "stickers/a.png" with local
            // "/x/a.png".
            if (isLocal(remote) && !isLocal(local)) remote = local.also { local = remote }
            // getUrl keeps a full URL as it is; otherwise it joins BASE_URL, one slash and the
            // path without leading slashes.
            urls.add(getUrl(remote)); locals.add(local)
        }
        // Set before queuing, so a state query right after this call answers waiting. A second
        // call with the same key is not refused and queues another run.
        states[key] = STATE_WAITING
        // The run happens on a pool thread. A list that ends up empty still runs and reports
        // success.
        executor.execute { run(key, urls, locals, size, listener, unzip) }
    }

    /**
     * These forward unchanged to the download overloads above.
     */
    @JvmStatic fun startDownload(url: String, listener: DownloadProgressListener?) = download(url, listener)
    @JvmStatic fun startDownload(url: String, localPath: String, unzip: Boolean, listener: DownloadProgressListener?) =
        download(url, localPath, unzip, listener)
    @JvmStatic fun startDownload(key: String, remoteUrls: List<String?>, localPaths: List<String?>, size: Long,
                                 listener: DownloadProgressListener?) = download(key, remoteUrls, localPaths, size, listener)
    @JvmStatic fun downloadList(key: String, remoteUrls: List<String?>, localPaths: List<String?>, size: Long,
                                listener: DownloadProgressListener?) = download(key, remoteUrls, localPaths, size, listener)
    @JvmStatic fun downloadFiles(key: String, remoteUrls: List<String?>, localPaths: List<String?>, size: Long,
                                 listener: DownloadProgressListener?) = download(key, remoteUrls, localPaths, size, listener)
    /**
     * Each local path is derived from its server path, and nulls are kept so the two lists stay
     * aligned.
     */
    @JvmStatic fun downloadAll(key: String, paths: List<String?>, size: Long, listener: DownloadProgressListener?) =
        download(key, paths, paths.map { it?.let { p -> getDownloadPath(p) } }, size, listener)
    /**
     * A null url becomes a single null entry, which download skips, so the run reports success
     * having fetched nothing.
     */
    @JvmStatic fun downloadFile(key: String, url: String?, listener: DownloadProgressListener?) =
        download(key, listOf(url), listOf(url?.let { getDownloadPath(it) }), 0L, listener)
    @JvmStatic fun downloadWithCallback(url: String, listener: DownloadProgressListener?) = download(url, listener)
    /** With [download] false the file is already in place: the listener only hears the end, as a success. */
    @JvmStatic fun downloadWithCallback(url: String, listener: DownloadProgressListener?, download: Boolean) =
        if (download) download(url, listener) else notify(url, listener) { it.onDownloadEnd(url, CODE_OK) }

    /** The alert for a download that ended with code 2 (it could not be done). */
    @JvmStatic
    fun showDownloadAlert(context: android.content.Context) =
        toast.ToastUtils.show(context, photo.video.maker.music.slideshow.R.string.p_download_failed, 500)

    /** Adds a listener for the download under [key] (see [DownloadRegistry]). */
    @JvmStatic
    fun addProgressListener(key: String, listener: DownloadProgressListener) = DownloadRegistry.register(key, listener)

    /**
     * Same as addProgressListener.
     */
    @JvmStatic
    fun registerListener(key: String, listener: DownloadProgressListener) = DownloadRegistry.register(key, listener)

    /**
     * Every event is posted to the main looper in call order, so listeners hear start, progress
     * and end in sequence. The caller's own listener hears first, and a registered listener that
     * is the same object is skipped so it is not told twice.
     */
    private fun notify(key: String, own: DownloadProgressListener?, event: (DownloadProgressListener) -> Unit) {
        main.post {
            own?.let(event)
            // The registry is read when the post runs, not when notify is called, so a listener
            // registered in between still hears the event.
            DownloadRegistry.listenersOf(key).forEach { if (it !== own) event(it) }
        }
    }

    private fun run(
        key: String, urls: List<String>, locals: List<String>, size: Long,
        listener: DownloadProgressListener?, unzip: Boolean,
    ) {
        // The key moves to downloading only when a pool thread picks the job up; until then it
        // stays waiting.
        states[key] = STATE_DOWNLOADING
        notify(key, listener) { it.onDownloadStart(key) }
        var done = 0L
        // With a size given, the total stays at that size. With 0, each file's Content-Length is
        // added when its connection opens, so the total grows file by file.
        var total = size
        // Progress is reported at most once per 64 KB across all files, measured from the byte
        // count at the last report.
        var lastReport = 0L
        try {
            for (i in urls.indices) {
                // Files are fetched one after another on this thread, and an exception on any file
                // abandons the rest.
                val conn = URL(urls[i]).openConnection() as HttpURLConnection
                // 15 s to connect and 30 s for any single read; running past either throws, which
                // ends the download as failed.
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                try {
                    // Any code but 200 counts as a failure, including a redirect the connection
                    // does not follow itself.
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) throw java.io.IOException("HTTP ${conn.responseCode} ${urls[i]}")
                    // An unknown length (-1) adds nothing, so the total can stay below the bytes
                    // done.
                    if (size <= 0 && conn.contentLengthLong > 0) total += conn.contentLengthLong
                    val target = File(locals[i])
                    target.parentFile?.mkdirs()
                    // Bytes go to a .part file beside the target, so the target appears only once
                    // complete and the file check never sees a partial file.
                    val part = File(target.path + ".part")
                    conn.inputStream.use { input ->
                        FileOutputStream(part).use { out ->
                            val buf = ByteArray(16 * 1024)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // E.g. with lastReport at 0, reads reaching 70000 bytes send one
                                // report and set lastReport to 70000; the next report comes at
                                // 135536 bytes or more.
                                if (done - lastReport >= 64 * 1024) {
                                    lastReport = done
                                    // Copied into vals because the lambda runs later on the main
                                    // thread. The reported total is never below done, even when a
                                    // size was missing or too small.
                                    val d = done; val t = maxOf(total, done)
                                    notify(key, listener) { it.onDownloadProgress(key, d, t) }
                                }
                            }
                        }
                    }
                    // The old file is removed first, since File.renameTo may not replace an
                    // existing file.
                    if (target.exists()) target.delete()
                    if (!part.renameTo(target)) throw java.io.IOException("cannot write $target")
                    // The zip stays in place and is unpacked into a folder named after it without
                    // .zip, e.g. a/b.zip into a/b.
                    if (unzip && target.name.endsWith(".zip")) {
                        ZipUtil.unzip(target.path, target.path.removeSuffix(".zip"))
                    }
                } finally {
                    // Runs after each file, whether it succeeded or threw.
                    conn.disconnect()
                }
            }
            // A final progress event carries the full count, since the 64 KB reports can stop
            // short of it.
            val d = done; val t = maxOf(total, done)
            notify(key, listener) { it.onDownloadProgress(key, d, t) }
            // Set before the end is posted, so a listener that checks the state on end sees done.
            states[key] = STATE_DONE
            notify(key, listener) { it.onDownloadEnd(key, CODE_OK) }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only .part files are removed; files already renamed into place, and anything
            // unzipped from them, are kept.
            locals.forEach { File("$it.part").delete() }
            // The key is dropped rather than given a failed state, so later queries fall back to
            // the file check.
            states.remove(key)
            notify(key, listener) { it.onDownloadEnd(key, CODE_FAILED) }
        }
    }
}
