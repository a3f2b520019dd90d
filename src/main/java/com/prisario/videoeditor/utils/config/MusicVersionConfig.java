/*
 * Singleton version config for the music catalogue. VersionConfigBase builds its asset, local and
 * remote paths from the file name set in the static block.
 */
package com.prisario.videoeditor.utils.config;

public final class MusicVersionConfig extends VersionConfigBase {
    public static final MusicVersionConfig INSTANCE;
    private static final String FILE_NAME;

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private MusicVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        return MusicVersionConfig.FILE_NAME;
    }

    static {
        MusicVersionConfig versionConfigManager = new MusicVersionConfig();
        INSTANCE = versionConfigManager;
        FILE_NAME = "music_version.json";
    }
}
