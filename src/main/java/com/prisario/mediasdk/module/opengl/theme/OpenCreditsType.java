/*
 * Each constant carries the server paths of its two clips and their combined size. The save-path
 * getters map a request path to a local file through DownloadManager and return null when there is
 * no clip, as for NONE.
 */
package com.prisario.mediasdk.module.opengl.theme;

import download.DownloadManager;

/**
 * Opening credits of a theme. Saved by constant name (ThemeOpenCreditsConverter).
 * An online one is two clips (opening and end) on the server, downloaded under the download root.
 */
public enum OpenCreditsType {
    NONE(null, null, 0L);

    private final String openRequestPath;
    private final String endRequestPath;
    /** Bytes of both clips. */
    private final long totalSize;

    OpenCreditsType(String openRequestPath, String endRequestPath, long totalSize) {
        this.openRequestPath = openRequestPath;
        this.endRequestPath = endRequestPath;
        this.totalSize = totalSize;
    }

    public String getOpenRequestPath() {
        return openRequestPath;
    }

    public String getEndRequestPath() {
        return endRequestPath;
    }

    public String getOpenSavePath() {
        // A null request path gives null instead of calling DownloadManager.
        return openRequestPath == null ? null : DownloadManager.getLocalPath(openRequestPath);
    }

    public String getEndSavePath() {
        return endRequestPath == null ? null : DownloadManager.getLocalPath(endRequestPath);
    }

    public long getTotalSize() {
        return totalSize;
    }
}
