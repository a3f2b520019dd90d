/*
 * A Serializable data holder for one font. Its identity is fontPath alone, so equals and hashCode
 * treat two entries with the same path as one font, whatever their download paths, language or
 * sort.
 */
package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A text font: fontPath names it ("NORMAL", an asset key "font/local_N", or a downloaded font's data path);
 * a downloaded font comes from downloadPath on the material server, is saved as savePath (a zip) and unpacked into
 * unzipPath (the font file is unzipPath + "/font"); thumbPath is its preview on the server; language its script.
 */
public class FontEntity implements Serializable {
    /**
     * Kept fixed so serialized entities still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String fontPath;
    private String downloadPath;
    private String savePath;
    private String unzipPath;
    private String thumbPath;
    private String language;
    /** Position in the user's font order (TextFontPagerItem renumbers it after a drag). */
    private int sort;

    public FontEntity() {
    }

    public FontEntity(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        // Two null fontPaths are equal. instanceof also counts a subclass instance with the same
        // path as equal.
        return o instanceof FontEntity && Objects.equals(fontPath, ((FontEntity) o).fontPath);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only fontPath, and gives 0 when it is null.
        return Objects.hashCode(fontPath);
    }
}
