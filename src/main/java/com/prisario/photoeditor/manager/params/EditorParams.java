/*
 * Launch arguments of the single photo editor; beyond BaseParams it only adds setPhotoPath, the
 * one setter of the path field, plus the CREATOR Android uses to unparcel it.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class EditorParams extends BaseParams<EditorParams> {

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
    }

    public EditorParams setPhotoPath(String path) {
        this.photoPath = path;
        return this;
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
