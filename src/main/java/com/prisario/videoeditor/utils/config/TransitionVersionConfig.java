/*
 * Holds the one shared instance that names the transition data's version file, which
 * VersionConfigBase turns into a path.
 */
package com.prisario.videoeditor.utils.config;

/**
 * Version file paired with TransitionConfig; paths come from VersionConfigBase.
 */
public final class TransitionVersionConfig extends VersionConfigBase {
    public static final TransitionVersionConfig INSTANCE;
    private static final String FILE_NAME;

    private TransitionVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        // The field is read when the method is called, so it returns the name set in the static
        // block even though INSTANCE is built before that assignment.
        return TransitionVersionConfig.FILE_NAME;
    }

    static {
        INSTANCE = new TransitionVersionConfig();
        FILE_NAME = "transition_data_version.json";
    }
}
