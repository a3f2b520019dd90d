/*
 * Default pre-share step used when the host sets none: it runs the callback straight away, so the
 * share page opens with nothing in between. Holding no state, it writes and reads nothing when
 * parcelled.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;

/**
 * The photo editor's own share action: nothing runs before the share page, the callback goes on at once.
 */
public class GoShareDelegate implements IGoShareDelegate {

    public GoShareDelegate() {
    }

    protected GoShareDelegate(Parcel in) {
    }

    @Override
    public void goShare(Activity activity, Runnable callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android uses this to rebuild the delegate when BaseParams reads it back from a Parcel.
     */
    public static final Creator<GoShareDelegate> CREATOR = new Creator<GoShareDelegate>() {
        @Override
        public GoShareDelegate createFromParcel(Parcel in) {
            return new GoShareDelegate(in);
        }

        @Override
        public GoShareDelegate[] newArray(int size) {
            return new GoShareDelegate[size];
        }
    };
}
