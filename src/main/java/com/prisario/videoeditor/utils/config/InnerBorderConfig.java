/*
 * Singleton config that parses the inner-border data stream into an InnerborderDataInfo with the
 * shared Gson instance. JsonConfig builds the asset, local and remote paths from the file name
 * that the static block sets.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.prisario.videoeditor.entity.InnerborderDataInfo;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.text.Charsets;

public final class InnerBorderConfig extends JsonConfig<InnerborderDataInfo> {
    public static final InnerBorderConfig INSTANCE;
    private static final String FILE_NAME;

    /**
     * The constructor is private, so INSTANCE is the only instance and every caller shares its
     * loaded state.
     */
    private InnerBorderConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return InnerBorderConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected InnerborderDataInfo parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The bytes are decoded as UTF-8. A null stream is not wrapped; it reaches Gson as a null
        // reader.
        return gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, InnerborderDataInfo.class);
    }

    static {
        InnerBorderConfig innerBorderConfig = new InnerBorderConfig();
        INSTANCE = innerBorderConfig;
        FILE_NAME = "innerborder_data.json";
    }
}
