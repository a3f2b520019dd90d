package com.prisario.videoeditor.activity;

import model.DataModel;

public interface ValueProvider {

    /**
     * Gives access to the shared DataModel.
     */
    DataModel getDataModel();
}
