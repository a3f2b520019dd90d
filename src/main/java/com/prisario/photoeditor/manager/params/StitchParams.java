/*
 * Launch arguments of the stitch screen; it only binds BaseParams to this type and provides the
 * CREATOR needed to unparcel it.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class StitchParams extends BaseParams<StitchParams> {

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
