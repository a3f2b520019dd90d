/*
 * Holds one sticker group as a mutable bean. Every field but isShopHide has a getter and setter,
 * and nothing is derived, so each value is exactly what was parsed or set. Being Serializable, a
 * group can be written and read whole with Java serialization.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * One animated (PAG) sticker group of the sticker shop, as read from the sticker config JSON: its name,
 * display name, number of stickers, preview icon, download url and path, and the downloaded folder.
 */
public class StickerGifEntity implements Serializable {
    /**
     * The accessors keep the underscore form of the name: getGroup_name and setGroup_name.
     */
    private String group_name;
    private String displayName;
    /**
     * 0 until set. Nothing here checks it against the files in the group.
     */
    private int count;
    private String previewIcon;
    private String url;
    private String path;
    private String localPath;
    /**
     * false until setLocal is called.
     */
    private boolean isLocal;
    /**
     * Has no setter, so this class only reads it. It starts false.
     */
    private boolean isShopHide;

    /**
     * Fixed so that serialized instances stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPreviewIcon() {
        return previewIcon;
    }

    public void setPreviewIcon(String previewIcon) {
        this.previewIcon = previewIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /** Set in the config for groups the shop does not list. */
    public boolean isShopHide() {
        return isShopHide;
    }
}
