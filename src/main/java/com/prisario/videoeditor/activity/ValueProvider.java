/*
 * Contract for objects that expose a DataModel to their callers.
 */
package com.prisario.videoeditor.activity;

import app.permission.DataModel;

public interface ValueProvider {

    DataModel getDataModel();
}
