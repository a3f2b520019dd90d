/*
 * Builds the inner-border list from parsed JSON: deserialize looks up the object under "data",
 * reads each of its groups, and passes every array element to the Gson context as an InnerBorder.
 * Each group becomes a list in a LinkedHashMap, which is the only state the instance keeps. The
 * constructor stores the map it is given without copying it, and getData hands out that same map.
 */
package com.prisario.videoeditor.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prisario.mediasdk.module.opengl.InnerBorder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of innerborder_data.json: the inner borders by group, in file order. Entries the app's version cannot read come back null from
 * the element deserializer and are left out.
 */
public class InnerborderDataInfo {
    private final LinkedHashMap<String, List<InnerBorder>> data;

    public InnerborderDataInfo(LinkedHashMap<String, List<InnerBorder>> data) {
        this.data = data;
    }

    public LinkedHashMap<String, List<InnerBorder>> getData() {
        return data;
    }

    public static InnerborderDataInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        LinkedHashMap<String, List<InnerBorder>> map = new LinkedHashMap<>();
        // A null root, a root that is not an object, or a "data" value that is missing or not an
        // object all give an empty map rather than an error.
        JsonElement root = json != null && json.isJsonObject() ? ((JsonObject) json).get("data") : null;
        if (root != null && root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : root.getAsJsonObject().entrySet()) {
                List<InnerBorder> list = new ArrayList<>();
                // A group whose value is not an array is still kept, as an empty list under its
                // name.
                if (group.getValue().isJsonArray()) {
                    for (JsonElement e : group.getValue().getAsJsonArray()) {
                        InnerBorder value = context.deserialize(e, InnerBorder.class);
                        if (value != null) list.add(value);
                    }
                }
                map.put(group.getKey(), list);
            }
        }
        return new InnerborderDataInfo(map);
    }
}
