/*
 * Shared base for JSON config singletons. It builds the bundled asset path, the on-device cache
 * path and the download URL from the subclass's file name. Each subclass does its own parsing.
 */
package com.prisario.videoeditor.utils.config;

import download.DownloadManager;
import download.DownloadRoot;
import logging.ErrorLogger;

public abstract class JsonConfig<T> extends configloader.ConfigBase<T> {
    @Override
    protected String getAssetPath() {
        return "config/" + getFileName();
    }

    @Override
    protected String getLocalPath(boolean isTest) {
        // The XOR gives an empty local path when the test flag and debug mode differ. For example,
        // isTest true with debugMode false gives "". When the two match, the path is the file
        // under the config download directory.
        return isTest ^ ErrorLogger.debugMode ? "" :
                (DownloadRoot.configDir + "/" + getFileName());
    }

    @Override
    protected String getRemotePath(boolean isTest) {
        // Test requests read from a test/ subfolder of the same base URL, for example configUrl +
        // "/test/" + the file name.
        return DownloadManager.configUrl + "/" +
                (isTest ?
                        ("test/" + getFileName()) :
                        getFileName());
    }

    public abstract String getFileName();
}
