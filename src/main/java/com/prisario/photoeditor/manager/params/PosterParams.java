/*
 * Launch arguments of the poster screen; besides the BaseParams data it offers setShareDelegate
 * and setHomeDelegate, which only forward to setShowAdsDelegate and setGoHomeDelegate.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;

public class PosterParams extends BaseParams<PosterParams> {

    public PosterParams() {
    }

    protected PosterParams(Parcel in) {
        super(in);
    }

    /**
     * Same field and same return as setShowAdsDelegate; either name sets the share delegate.
     */
    public PosterParams setShareDelegate(IGoShareDelegate delegate) {
        return setShowAdsDelegate(delegate);
    }

    public PosterParams setHomeDelegate(IGoHomeDelegate delegate) {
        return setGoHomeDelegate(delegate);
    }

    public static final Creator<PosterParams> CREATOR = new Creator<PosterParams>() {
        @Override
        public PosterParams createFromParcel(Parcel in) {
            return new PosterParams(in);
        }

        @Override
        public PosterParams[] newArray(int size) {
            return new PosterParams[size];
        }
    };
}
