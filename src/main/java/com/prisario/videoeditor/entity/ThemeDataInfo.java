package com.prisario.videoeditor.entity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Root of theme_data.json: the theme categories in file order, each a list of the themes the material server
 * offers in it ({@link ThemeItem}); app.material.ThemeDataParser turns them into SlideshowEntity.
 */
public class ThemeDataInfo {
    private LinkedHashMap<String, List<ThemeItem>> data = new LinkedHashMap<>();

    public LinkedHashMap<String, List<ThemeItem>> getData() {
        return data;
    }

    /** The banners of the theme store, by banner type. */
    private LinkedHashMap<String, BannerThemeInfo> banners = new LinkedHashMap<>();

    public LinkedHashMap<String, BannerThemeInfo> getBanners() {
        return banners;
    }

    /** One theme of a category: its ThemeEnum name and type, zip, preview and music on the server, flags. */
    public static class ThemeItem {
        public String name;
        public int type;
        public String zip;
        public long size;
        public String preview;
        public String music;
        public int version;
        public boolean hot;
        public boolean vip;
    }
}
