/*
 * Default home action used when the host sets none: it finishes the activity and then runs the
 * callback, if there is one. It has no state, so it parcels to nothing and every unparcelled copy
 * behaves the same.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;

/**
 * The photo editor's own home action: it closes the editor and runs the callback.
 */
public class GoHomeDelegate implements IGoHomeDelegate {

    public GoHomeDelegate() {
    }

    protected GoHomeDelegate(Parcel in) {
    }

    @Override
    public void goHome(Activity activity, Runnable callback) {
        // finish only asks for the activity to close, so the callback still runs while the
        // activity object exists.
        activity.finish();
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

    public static final Creator<GoHomeDelegate> CREATOR = new Creator<GoHomeDelegate>() {
        @Override
        public GoHomeDelegate createFromParcel(Parcel in) {
            return new GoHomeDelegate(in);
        }

        @Override
        public GoHomeDelegate[] newArray(int size) {
            return new GoHomeDelegate[size];
        }
    };
}
