/*
 * Carries the parsed theme config as two insertion-ordered maps, categories to theme lists and
 * banner type to banner. It moves across a Parcel as one JSON string made by GsonUtil.gson, so the
 * parcelled form is exactly the JSON form.
 */
package com.prisario.videoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.videoeditor.utils.GsonUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Root of theme_data.json: the theme categories in file order, each a list of the themes the material server
 * offers in it ({@link ThemeItem}); app.material.ThemeDataParser turns them into SlideshowEntity.
 * Parcelable as the theme config's request (DownloadDataHelper) types it; parcelled as its JSON.
 */
public class ThemeDataInfo implements Parcelable {
    public static final Creator<ThemeDataInfo> CREATOR = new Creator<ThemeDataInfo>() {
        @Override
        public ThemeDataInfo createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote and parses it, so both sides
            // must keep to that one-string layout.
            return GsonUtil.gson.fromJson(in.readString(), ThemeDataInfo.class);
        }

        @Override
        public ThemeDataInfo[] newArray(int size) {
            return new ThemeDataInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtil.gson.toJson(this));
    }

    /**
     * Starts empty, so parsed JSON with no data key leaves an empty map rather than null.
     */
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
