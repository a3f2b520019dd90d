/*
 * Delegates the local path of a preview, including a null one, to DownloadManager.
 */
package download

/** The local copy of a sticker's preview icon, under the download root. */
class PreviewPathResolver {
    fun getLocalPath(path: String?): String = DownloadManager.getLocalPath(path)
}
