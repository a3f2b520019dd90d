package com.prisario.mediasdk.module.opengl.theme;

import download.DownloadManager;

/**
 * Opening credits of a theme. Saved by constant name (ThemeOpenCreditsConverter).
 */
public enum OpenCreditsType {
    NONE(null, null, 0);

    /** Server paths of the opening and ending clips, and their download size in bytes. */
    private final String openRequestPath;
    private final String endRequestPath;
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

    /** The clips are saved where the download manager puts their server paths. */
    public String getOpenSavePath() {
        return openRequestPath == null ? null : DownloadManager.getDownloadPath(openRequestPath);
    }

    public String getEndSavePath() {
        return endRequestPath == null ? null : DownloadManager.getDownloadPath(endRequestPath);
    }

    public long getTotalSize() {
        return totalSize;
    }
}
