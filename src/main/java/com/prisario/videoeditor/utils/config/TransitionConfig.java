/*
 * Singleton config that parses the transition data stream into a TransitionDataInfo with the
 * shared Gson instance. JsonConfig builds its asset, local and remote paths from
 * transition_data.json, set in the static block.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.prisario.videoeditor.entity.TransitionDataInfo;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.text.Charsets;

public final class TransitionConfig extends JsonConfig<TransitionDataInfo> {
    public static final TransitionConfig INSTANCE;
    private static final String FILE_NAME;

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private TransitionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return TransitionConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected TransitionDataInfo parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The bytes are decoded as UTF-8. A null stream reaches Gson as a null reader.
        return gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, TransitionDataInfo.class);
    }

    static {
        TransitionConfig configManager = new TransitionConfig();
        INSTANCE = configManager;
        FILE_NAME = "transition_data.json";
    }
}
