/*
 * A mutable record with public fields. themes starts as an empty list, so it is never null unless
 * a caller replaces it.
 */
package com.prisario.videoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner of the theme store (entry "banners" of theme_data.json): its picture on the server, the names of the
 * themes it lists, and how they are ordered (random == RANDOM_GROUP: shuffled within groups of randomGroup).
 */
public class BannerThemeInfo {
    public static final int RANDOM_GROUP = 1;

    public String bannerPath;
    public List<String> themes = new ArrayList<>();
    public int random;
    public int randomGroup;
}
