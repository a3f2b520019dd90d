/*
 * Base for version-file configs, with the same path rules as JsonConfig. Bundled files live under
 * config/, local files under the download config directory, and remote files at the config URL.
 * Subclasses supply only the file name.
 */
package com.prisario.videoeditor.utils.config;

import download.DownloadManager;
import download.DownloadRoot;
import logging.ErrorLogger;

public abstract class VersionConfigBase extends versionconfig.BaseVersionConfig {
    @Override
    protected String getAssetPath() {
        return "config/" + getFileName();
    }

    @Override
    protected String getLocalPath(boolean isTest) {
        // The local path is empty when the test flag and debug mode differ. For example, isTest
        // false with debugMode true gives "". When the two match, the path is configDir + "/" +
        // the name.
        return isTest ^ ErrorLogger.debugMode ? "" :
                (DownloadRoot.configDir + "/" + getFileName());
    }

    @Override
    protected String getRemotePath(boolean isTest) {
        // Test mode inserts a test/ segment before the file name on the same base URL.
        return DownloadManager.configUrl + "/" +
                (isTest ?
                        ("test/" + getFileName()) :
                        getFileName());
    }

    public abstract String getFileName();
}
