/*
 * Models the sticker shop's list as Serializable beans: a list of groups, each holding its own
 * list of stickers. Nothing here computes; the values come from whatever fills the fields and are
 * only read through the getters.
 */
package com.prisario.photoeditor.entity;

import com.prisario.videoeditor.entity.StickerGifEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's sticker shop list: groups of stickers on the material server. A group has its name, icon
 * (group_bg_url) and banner (preview_bg_url) paths relative to the server, the time it was put up, and its items.
 * A group is a group of the sticker list too (the config's entries without a path), so its name is the list's.
 */
public class ResourceBean implements Serializable {
    /**
     * A fixed id keeps earlier serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a freshly made bean gives an empty list rather than null.
     */
    private List<GroupBean> stickers = new ArrayList<>();

    public List<GroupBean> getStickers() {
        return stickers;
    }

    public static class GroupBean extends StickerGifEntity {
        private static final long serialVersionUID = 1L;

        private String group_bg_url;
        private String preview_bg_url;
        private long uploadTime;
        /**
         * Starts empty; holds the group's stickers in list order.
         */
        private List<DataBean> dataList = new ArrayList<>();

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public List<DataBean> getDataList() {
            return dataList;
        }
    }

    /** One sticker of a group: its file path relative to the server. */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Relative to the server, so a full address has to be built from it before download.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
