/*
 * Singleton config that parses the sticker JSON array into a list of StickerGifEntity, using the
 * shared Gson and a list type built once in the static block. The file name is a literal that
 * getFileName returns directly, with no static field.
 */
package com.prisario.videoeditor.utils.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisario.videoeditor.entity.StickerGifEntity;
import com.prisario.videoeditor.utils.GsonUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.text.Charsets;

public final class StickerConfig extends JsonConfig<List<StickerGifEntity>> {
    public static final StickerConfig INSTANCE;
    /**
     * The anonymous TypeToken keeps the element type at runtime. With it, Gson builds
     * StickerGifEntity objects instead of generic maps.
     */
    private static final Type LIST_TYPE;

    private StickerConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return "sticker_v1.json";
    }

    @Override // configloader.ConfigBase
    protected List<StickerGifEntity> parse(InputStream inputStream) {
        Gson gson = GsonUtil.gson;
        // The bytes are decoded as UTF-8. A null stream reaches Gson as a null reader.
        return gson.fromJson(inputStream != null ? new InputStreamReader(inputStream, Charsets.UTF_8) : null, StickerConfig.LIST_TYPE);
    }

    static {
        INSTANCE = new StickerConfig();
        LIST_TYPE = new TypeToken<List<? extends StickerGifEntity>>() {
        }.getType();
    }
}
