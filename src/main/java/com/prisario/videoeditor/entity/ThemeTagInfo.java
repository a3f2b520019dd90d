/*
 * Maps each search tag to its theme names in file order, and the map is empty rather than null
 * when the JSON has no data key.
 */
package com.prisario.videoeditor.entity;

import java.util.LinkedHashMap;
import java.util.List;

/** Root of theme_tag.json: each search tag with the names of the themes it finds. */
public class ThemeTagInfo {
    private LinkedHashMap<String, List<String>> data = new LinkedHashMap<>();

    public LinkedHashMap<String, List<String>> getData() {
        return data;
    }
}
