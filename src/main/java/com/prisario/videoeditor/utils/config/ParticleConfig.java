/*
 * Singleton config that reads the particle JSON, takes only its top-level "data" object and
 * rebuilds it as ParticleDataInfo. The result wraps an insertion-ordered map from string keys to
 * lists of GlobalParticles. The generic map type is built once in the static block and reused by
 * every parse. JsonConfig supplies the paths for particle_data.json.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;
import com.prisario.videoeditor.entity.ParticleDataInfo;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public final class ParticleConfig extends JsonConfig<ParticleDataInfo> {
    public static final ParticleConfig INSTANCE;
    private static final String FILE_NAME;
    /**
     * This is the full generic map type, captured through an anonymous TypeToken subclass. Without
     * it, erasure would hide the key and element types from Gson.
     */
    private static final Type MAP_TYPE;

    private ParticleConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return ParticleConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected ParticleDataInfo parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The stream is first read as a generic JsonObject, so only the "data" member is mapped to
        // particles. If that member is absent, get returns null.
        JsonElement dataElement = gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, JsonObject.class).get("data");
        LinkedHashMap linkedMap = (LinkedHashMap) GsonUtil.gson.fromJson(dataElement, ParticleConfig.MAP_TYPE);
        // A missing or JSON-null "data" member leaves the map null. An empty map is used instead,
        // so the result holds no entries rather than failing.
        if (linkedMap == null) {
            linkedMap = new LinkedHashMap();
        }
        LinkedHashMap resultMap = new LinkedHashMap();
        // Each list is passed through CollectionsKt.toList before storage; keys keep their original order.
        for (Map.Entry entry : (Set<Map.Entry>) linkedMap.entrySet()) {
            resultMap.put(entry.getKey(), CollectionsKt.toList((Iterable) entry.getValue()));
        }
        // The result wraps the copied map, not the map Gson returned.
        return new ParticleDataInfo(resultMap);
    }

    static {
        ParticleConfig particleConfigManager = new ParticleConfig();
        INSTANCE = particleConfigManager;
        FILE_NAME = "particle_data.json";
        Type mapType = new TypeToken<LinkedHashMap<String, List<? extends GlobalParticles>>>() {
        }.getType();
        MAP_TYPE = mapType;
    }
}
