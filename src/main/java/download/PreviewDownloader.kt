/*
 * Passes a non-null preview path to DownloadManager with no listener; a null path is ignored.
 */
package download

/** Fetches a sticker's preview icon to its local path ([PreviewPathResolver]), without a listener. */
object PreviewDownloader {
    @JvmStatic
    fun download(path: String?) {
        if (path != null) DownloadManager.download(path, null)
    }
}
