/*
 * Launch arguments of the collage screen; it adds nothing to BaseParams except the concrete type
 * for chained setters and the CREATOR Android needs to rebuild it from a Parcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class CollageParams extends BaseParams<CollageParams> {

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        super(in);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
