/*
 * Holds one group map that starts empty and is returned as is, so every caller sees and changes
 * the same instance.
 */
package com.prisario.videoeditor.entity;

import java.util.LinkedHashMap;
import java.util.List;

/** Root of online_material.json: the online materials (clips, music) by group, in file order. */
public class MaterialDataInfo {
    private LinkedHashMap<String, List<OnlineMaterial>> data = new LinkedHashMap<>();

    public LinkedHashMap<String, List<OnlineMaterial>> getData() {
        return data;
    }
}
