/*
 * Share delegate for the photo library that shows the feature interstitial through AdManager and
 * passes the share callback on as the ad's dismiss action. It holds no state, so parceling writes
 * and reads nothing.
 */
package com.prisario.videoeditor.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IGoShareDelegate;

/**
 * Photo GoShare 委托：展示功能插页广告。
 */
public class PhotoLibShowAdsDelegate implements IGoShareDelegate {

    public PhotoLibShowAdsDelegate() {
    }

    @Override
    public void goShare(Activity activity, Runnable callback) {
        // The callback becomes the dismiss runnable, so when the share step continues depends on
        // AdManager's feature interstitial request.
        AdManager.showInterstitialFeatures(activity, callback);
    }

    /**
     * Reads nothing, matching the empty writeToParcel, so CREATOR yields an equivalent fresh
     * delegate.
     */
    protected PhotoLibShowAdsDelegate(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PhotoLibShowAdsDelegate> CREATOR = new Parcelable.Creator<PhotoLibShowAdsDelegate>() {
        @Override
        public PhotoLibShowAdsDelegate createFromParcel(Parcel in) {
            return new PhotoLibShowAdsDelegate(in);
        }

        @Override
        public PhotoLibShowAdsDelegate[] newArray(int size) {
            return new PhotoLibShowAdsDelegate[size];
        }
    };
}
