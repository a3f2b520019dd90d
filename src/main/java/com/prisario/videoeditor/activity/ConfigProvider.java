package com.prisario.videoeditor.activity;

import model.ConfigModel;

public interface ConfigProvider {

    /**
     * Gives access to the shared ConfigModel.
     */
    ConfigModel getConfigModel();
}
