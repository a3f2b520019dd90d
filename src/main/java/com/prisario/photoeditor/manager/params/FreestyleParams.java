/*
 * Launch arguments of the freestyle screen: BaseParams bound to this type so chained setters
 * return it, and a CREATOR so Android can rebuild it from a Parcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class FreestyleParams extends BaseParams<FreestyleParams> {

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
