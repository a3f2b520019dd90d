/*
 * Contract for objects that hand out an AllMediaPermission configuration model.
 */
package com.prisario.videoeditor.activity;

import app.permission.AllMediaPermission;

public interface ConfigProvider {

    AllMediaPermission getConfigModel();
}
