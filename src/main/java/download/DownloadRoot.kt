/*
 * Holds the material server root and the local download root as static fields that Java code reads
 * directly. setServer and setLocalRoot write every spelling of a root together, so the spellings
 * stay equal when they are set through those two methods. The init block runs once, on first
 * access. It reads the server setting, which also sets DownloadManager.configUrl, and then picks a
 * local root that lasts until downloadDir is assigned.
 */
package download

import java.io.File
import java.util.Properties

/**
 * Roots of the material downloads: the material server's base URL (BASE_URL and its other spellings) and the local
 * folder the downloads land in (LOCAL_ROOT and its spellings).
 *
 * The server is a setting: the system property "material.server", else the key "material.server" of the classpath
 * file "material.properties"; by default none. The local root is the system property "material.dir", else the
 * app's private root (set by [Downloader.init] and by assigning downloadDir), one for the whole run.
 */
object DownloadRoot {
    const val SERVER_PROPERTY = "material.server"
    const val DIR_PROPERTY = "material.dir"

    // server side
    @JvmField var BASE_URL: String = ""
    @JvmField var SERVER_ROOT: String = ""
    @JvmField var DOWNLOAD_PREFIX: String = ""
    @JvmField var PATH: String = ""
    @JvmField var path: String = ""
    @JvmField var root: String = ""
    @JvmField var ROOT_PATH: String = ""
    @JvmField var baseUrl: String = ""
    @JvmField var remoteBaseUrl: String = ""

    // local side
    @JvmField var LOCAL_ROOT: String = ""
    @JvmField var rootPath: String = ""
    @JvmField var configDir: String = ""
    @JvmField var cacheDir: String = ""
    @JvmField var localCacheDir: String = ""

    @JvmField var channel: String = "default"

    /** The app's download folder; the "material.dir" setting, where given, stays the root. */
    var downloadDir: String
        get() = LOCAL_ROOT
        set(value) = setLocalRoot(System.getProperty(DIR_PROPERTY) ?: value)

    /**
     * The server is set first, so DownloadManager.configUrl is ready on first access. The temp-dir
     * folder is only a starting value: assigning downloadDir replaces it unless material.dir is
     * set.
     */
    init {
        setServer(readSetting(SERVER_PROPERTY))
        setLocalRoot(System.getProperty(DIR_PROPERTY)
            ?: File(System.getProperty("java.io.tmpdir"), "material").path)
    }

    private fun readSetting(key: String): String {
        // A system property wins over the classpath file.
        System.getProperty(key)?.let { return it }
        val props = Properties()
        // When the class loader or the resource is missing, props stays empty and the default
        // below applies.
        DownloadRoot::class.java.classLoader?.getResourceAsStream("material.properties")?.use { props.load(it) }
        return props.getProperty(key, "")
    }

    /** Points every server spelling at [url] (no trailing slash). */
    @JvmStatic
    fun setServer(url: String) {
        // Trailing slashes are dropped so later paths join with a single slash: "srv//" becomes
        // "srv", and configUrl becomes "srv/config".
        val base = url.trimEnd('/')
        BASE_URL = base; SERVER_ROOT = base; DOWNLOAD_PREFIX = base; PATH = base; path = base; root = base
        ROOT_PATH = base; baseUrl = base; remoteBaseUrl = base
        DownloadManager.configUrl = "$base/config"
    }

    /** Points every local spelling at [dir]. */
    @JvmStatic
    fun setLocalRoot(dir: String) {
        val d = dir.trimEnd('/')
        LOCAL_ROOT = d; rootPath = d
        configDir = "$d/config"
        // cacheDir keeps a trailing slash and configDir does not: for "/x/" the root is "/x",
        // configDir is "/x/config" and cacheDir is "/x/cache/".
        cacheDir = "$d/cache/"
        localCacheDir = cacheDir
    }
}
