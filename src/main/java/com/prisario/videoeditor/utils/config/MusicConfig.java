/*
 * Singleton config for the music catalogue, whose file name ends in .xml even though it extends
 * the JSON base. The path logic comes from JsonConfig. Parsing returns an insertion-ordered map
 * from string keys to lists of music entries.
 */
package com.prisario.videoeditor.utils.config;

import com.prisario.videoeditor.entity.MusicEntity;
import com.prisario.videoeditor.utils.MusicParser;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

public final class MusicConfig extends JsonConfig<LinkedHashMap<String, List<MusicEntity>>> {
    public static final MusicConfig INSTANCE;
    private static final String FILE_NAME;

    private MusicConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.JsonConfig
    public String getFileName() {
        return MusicConfig.FILE_NAME;
    }

    @Override // configloader.ConfigBase
    protected LinkedHashMap<String, List<MusicEntity>> parse(InputStream s) {
        // Parsing is handed to MusicParser in full. The raw stream, including a null one, reaches
        // it unchanged.
        return MusicParser.INSTANCE.parse(s);
    }

    static {
        MusicConfig configManager = new MusicConfig();
        INSTANCE = configManager;
        FILE_NAME = "music_common3.xml";
    }
}
