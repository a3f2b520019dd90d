/*
 * Builds the transition map from the JSON tree by hand: deserialize takes the data object, turns
 * each element of each group's array into a TransitionSeries through the Gson context, and wraps
 * the map in a new instance. Its parameters match JsonDeserializer.deserialize, so it can serve as
 * that adapter.
 */
package com.prisario.videoeditor.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of transition_data.json: the transition series by group, in file order. Entries the app's version cannot read come back null from
 * the element deserializer and are left out.
 */
public class TransitionDataInfo {
    private final LinkedHashMap<String, List<TransitionSeries>> data;

    public TransitionDataInfo(LinkedHashMap<String, List<TransitionSeries>> data) {
        this.data = data;
    }

    public LinkedHashMap<String, List<TransitionSeries>> getData() {
        return data;
    }

    public static TransitionDataInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        LinkedHashMap<String, List<TransitionSeries>> map = new LinkedHashMap<>();
        // A null tree, a non-object root, or a missing or non-object data value all end in an
        // empty map instead of an exception.
        JsonElement root = json != null && json.isJsonObject() ? ((JsonObject) json).get("data") : null;
        if (root != null && root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : root.getAsJsonObject().entrySet()) {
                List<TransitionSeries> list = new ArrayList<>();
                // A group whose value is not an array still gets an entry with an empty list,
                // keeping its key in order.
                if (group.getValue().isJsonArray()) {
                    for (JsonElement e : group.getValue().getAsJsonArray()) {
                        TransitionSeries value = context.deserialize(e, TransitionSeries.class);
                        if (value != null) list.add(value);
                    }
                }
                map.put(group.getKey(), list);
            }
        }
        return new TransitionDataInfo(map);
    }
}
