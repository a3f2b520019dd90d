/*
 * Singleton naming the JSON file that records the theme data's version; VersionConfigBase builds
 * the file's location from this name, and callers reach it through INSTANCE.
 */
package com.prisario.videoeditor.utils.config;

/**
 * Version file paired with ThemeConfig; paths come from VersionConfigBase.
 */
public final class ThemeVersionConfig extends VersionConfigBase {
    public static final ThemeVersionConfig INSTANCE;
    private static final String FILE_NAME;

    private ThemeVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        return ThemeVersionConfig.FILE_NAME;
    }

    static {
        INSTANCE = new ThemeVersionConfig();
        FILE_NAME = "theme_data_version.json";
    }
}
