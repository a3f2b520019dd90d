/*
 * Singleton version config for stickers. VersionConfigBase builds its asset, local and remote
 * paths from the file name set in the static block.
 */
package com.prisario.videoeditor.utils.config;

public final class StickerVersionConfig extends VersionConfigBase {
    public static final StickerVersionConfig INSTANCE;
    private static final String FILE_NAME;

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private StickerVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        return StickerVersionConfig.FILE_NAME;
    }

    static {
        INSTANCE = new StickerVersionConfig();
        FILE_NAME = "sticker_v1_version.json";
    }
}
