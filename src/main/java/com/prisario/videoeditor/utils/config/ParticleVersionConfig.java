/*
 * Singleton version config for particle data. VersionConfigBase builds its asset, local and remote
 * paths from the file name in the static block.
 */
package com.prisario.videoeditor.utils.config;

public final class ParticleVersionConfig extends VersionConfigBase {
    public static final ParticleVersionConfig INSTANCE;
    private static final String FILE_NAME;

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private ParticleVersionConfig() {
    }

    @Override // com.prisario.videoeditor.utils.config.VersionConfigBase
    public String getFileName() {
        return ParticleVersionConfig.FILE_NAME;
    }

    static {
        INSTANCE = new ParticleVersionConfig();
        FILE_NAME = "particle_data_version.json";
    }
}
