/*
 * Holds one slideshow theme as a mutable bean with a getter and setter per field. No method
 * computes anything, so every value is whatever the code that fills it sets. Being Serializable,
 * an instance and all its fields can be written and read back with Java serialization, which needs
 * every field type to be serializable too.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum;
import java.io.Serializable;

/**
 * A slideshow theme of the catalogue: its ThemeEnum, name and resource names, the zip to download (zipPath +
 * index) and where it is unpacked, its music, previews (previewType is the preview's ratio) and flags.
 * themeConstanType -100 marks a theme built into the app.
 */
public class SlideshowEntity implements Serializable {
    private ThemeEnum themeEnum;
    /**
     * Defaults to 0 until set.
     */
    private int index;
    private String name;
    private String resName;
    private String path;
    private String zipPath;
    private String resRequestPath;
    /**
     * Defaults to 0 until set.
     */
    private long size;
    private String musicLocalPath;
    private String musicDownPath;
    private String pagPreviewPath;
    private String pagPreviewDetailPath;
    /**
     * Starts at 16:9, so any reader of a theme that never sets its preview ratio gets 16:9.
     */
    private RatioType previewType = RatioType._16_9;
    /**
     * Defaults to 0, so a theme counts as built in only when -100 is set explicitly.
     */
    private int themeConstanType;
    /**
     * An int resource reference, 0 when none has been set.
     */
    private int themeRes;
    /**
     * Both flags start false.
     */
    private boolean isHot;
    private boolean isVip;

    /**
     * Fixed so that serialized instances stay readable after fields are added. Removing or
     * retyping a field still breaks older data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default, with themeEnum null.
     */
    public SlideshowEntity() {
    }

    /**
     * Sets only the theme. All paths, names and flags stay at their defaults until the setters
     * run.
     */
    public SlideshowEntity(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    public ThemeEnum getThemeEnum() {
        return themeEnum;
    }

    public void setThemeEnum(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getResRequestPath() {
        return resRequestPath;
    }

    public void setResRequestPath(String resRequestPath) {
        this.resRequestPath = resRequestPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMusicLocalPath() {
        return musicLocalPath;
    }

    public void setMusicLocalPath(String musicLocalPath) {
        this.musicLocalPath = musicLocalPath;
    }

    public String getMusicDownPath() {
        return musicDownPath;
    }

    public void setMusicDownPath(String musicDownPath) {
        this.musicDownPath = musicDownPath;
    }

    public String getPagPreviewPath() {
        return pagPreviewPath;
    }

    public void setPagPreviewPath(String pagPreviewPath) {
        this.pagPreviewPath = pagPreviewPath;
    }

    public String getPagPreviewDetailPath() {
        return pagPreviewDetailPath;
    }

    public void setPagPreviewDetailPath(String pagPreviewDetailPath) {
        this.pagPreviewDetailPath = pagPreviewDetailPath;
    }

    public RatioType getPreviewType() {
        return previewType;
    }

    public void setPreviewType(RatioType previewType) {
        this.previewType = previewType;
    }

    public int getThemeConstanType() {
        return themeConstanType;
    }

    public void setThemeConstanType(int themeConstanType) {
        this.themeConstanType = themeConstanType;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    public boolean isHot() {
        return isHot;
    }

    /**
     * Named setHot and setVip, not setIsHot, so they pair with isHot() and isVip() as bean
     * properties.
     */
    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
