/*
 * Builds a ParticleDataInfo from a parsed JSON tree, in the shape of a Gson deserializer. It reads
 * the object under "data" and hands each element of every group's array back to the context as a
 * GlobalParticles. The results go into a map that keeps the groups in the order they appear. No
 * step throws on a missing or oddly shaped tree; such input only shrinks the result.
 */
package com.prisario.videoeditor.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of particle_data.json: the particles by group, in file order. Entries the app's version cannot read come back null from
 * the element deserializer and are left out.
 */
public class ParticleDataInfo {
    /**
     * Maps each group name to its particles. When built by deserialize it is never null, and a
     * group may map to an empty list.
     */
    private final LinkedHashMap<String, List<GlobalParticles>> data;

    public ParticleDataInfo(LinkedHashMap<String, List<GlobalParticles>> data) {
        this.data = data;
    }

    public LinkedHashMap<String, List<GlobalParticles>> getData() {
        return data;
    }

    /**
     * typeOfT is not read. The context does all per-element parsing, so GlobalParticles' own
     * mapping decides what each entry becomes.
     */
    public static ParticleDataInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        LinkedHashMap<String, List<GlobalParticles>> map = new LinkedHashMap<>();
        // A null tree, a tree that is not an object, or one without a "data" object all end with
        // an empty map rather than an error.
        JsonElement root = json != null && json.isJsonObject() ? ((JsonObject) json).get("data") : null;
        if (root != null && root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : root.getAsJsonObject().entrySet()) {
                List<GlobalParticles> list = new ArrayList<>();
                // A group whose value is not an array still keeps its key, with an empty list.
                if (group.getValue().isJsonArray()) {
                    for (JsonElement e : group.getValue().getAsJsonArray()) {
                        GlobalParticles value = context.deserialize(e, GlobalParticles.class);
                        if (value != null) list.add(value);
                    }
                }
                map.put(group.getKey(), list);
            }
        }
        return new ParticleDataInfo(map);
    }
}
