/*
 * Every callback defaults to doing nothing, so a holder overrides only the ones it needs. The
 * two-argument end sorts by code: 0 goes on to onDownloadEnd(tag) and any other code to
 * onDownloadError(tag, code), so overriding that form skips both.
 */
package v4;

/**
 * Progress of one download, told by its key (tag): start, bytes so far of the total, end with a code (0 = done,
 * anything else = failed). The one-argument end, error and reset forms are for holders that want them.
 */
public interface DownloadProgressListener {
    default void onDownloadStart(String tag) {
    }

    default void onDownloadProgress(String tag, long current, long total) {
    }

    default void onDownloadEnd(String tag, int code) {
        if (code == 0) {
            onDownloadEnd(tag);
        } else {
            onDownloadError(tag, code);
        }
    }

    default void onDownloadEnd(String tag) {
    }

    default void onDownloadError(String tag, int code) {
    }

    default void onDownloadReset(String tag) {
    }
}
