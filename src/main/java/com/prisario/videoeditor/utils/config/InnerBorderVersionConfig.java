/*
 * Singleton that gives VersionConfigBase the version file name "innerborder_data_version.json".
 * The static block creates INSTANCE and sets FILE_NAME once, when the class loads, and getFileName
 * returns that name.
 */
package com.prisario.videoeditor.utils.config;

/**
 * Version file paired with InnerBorderConfig; paths come from VersionConfigBase.
 */
public final class InnerBorderVersionConfig extends VersionConfigBase {
    public static final InnerBorderVersionConfig INSTANCE;
    private static final String FILE_NAME;

    private InnerBorderVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        return InnerBorderVersionConfig.FILE_NAME;
    }

    static {
        INSTANCE = new InnerBorderVersionConfig();
        FILE_NAME = "innerborder_data_version.json";
    }
}
