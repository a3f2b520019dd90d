/*
 * Singleton config that parses the theme data stream into a ThemeDataInfo with the shared Gson
 * instance. JsonConfig builds its asset, local and remote paths from theme_data.json.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.prisario.videoeditor.entity.ThemeDataInfo;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.text.Charsets;

public final class ThemeConfig extends JsonConfig<ThemeDataInfo> {
    public static final ThemeConfig INSTANCE;
    private static final String FILE_NAME;

    private ThemeConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return ThemeConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected ThemeDataInfo parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The bytes are decoded as UTF-8. A null stream is passed on as a null reader, not
        // wrapped.
        return gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, ThemeDataInfo.class);
    }

    static {
        INSTANCE = new ThemeConfig();
        FILE_NAME = "theme_data.json";
    }
}
