/*
 * Singleton config that parses the theme tag stream into a ThemeTagInfo with the shared Gson
 * instance. JsonConfig builds its asset, local and remote paths from theme_tag.json, the name set
 * in the static block.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.prisario.videoeditor.entity.ThemeTagInfo;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.text.Charsets;

public final class ThemeTagConfig extends JsonConfig<ThemeTagInfo> {
    public static final ThemeTagConfig INSTANCE;
    private static final String FILE_NAME;

    private ThemeTagConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return ThemeTagConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected ThemeTagInfo parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The bytes are decoded as UTF-8. A null stream reaches Gson as a null reader instead of
        // being wrapped.
        return gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, ThemeTagInfo.class);
    }

    static {
        ThemeTagConfig configManager = new ThemeTagConfig();
        INSTANCE = configManager;
        FILE_NAME = "theme_tag.json";
    }
}
