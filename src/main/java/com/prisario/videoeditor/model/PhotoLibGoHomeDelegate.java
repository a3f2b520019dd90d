/*
 * Returns the user from the photo library to MainActivity. Media bitmaps are released on a
 * background executor, and then MainActivity is started back on the UI thread. The delegate
 * carries no state, so its Parcelable form writes and reads nothing and every unparceled copy
 * behaves the same.
 */
package com.prisario.videoeditor.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LifecycleOwner;

import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.videoeditor.activity.MainActivity;
import com.prisario.videoeditor.entity.MediaDataRepository;
import com.prisario.videoeditor.utils.KotlinBridge;

import executor.BackgroundExecutor;

/**
 * PhotoLib GoHome 委托实现（Parcelable）。
 */
public class PhotoLibGoHomeDelegate implements IGoHomeDelegate {

    public PhotoLibGoHomeDelegate() {
    }

    @Override
    public void goHome(Activity activity, Runnable callback) {
        // The cast requires the activity to implement LifecycleOwner, or a ClassCastException is
        // thrown before any work is scheduled.
        KotlinBridge.INSTANCE.launchWithLifecycle((LifecycleOwner) activity, BackgroundExecutor.background(), new Runnable() {
            @Override
            public void run() {
                MediaDataRepository.getInstance().recyleBitmaps();
                MediaDataRepository.getInstance().onDestroyCurrentThread();
                // Starting the activity is posted to the UI thread only after both repository
                // cleanups have returned.
                activity.runOnUiThread(() -> startMainActivity(activity));
            }

            private static void startMainActivity(Activity activity) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, finishing
                // the activities above it and delivering the intent to onNewIntent instead of
                // creating a new instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Reads nothing, matching the empty writeToParcel.
     */
    protected PhotoLibGoHomeDelegate(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PhotoLibGoHomeDelegate> CREATOR = new Parcelable.Creator<PhotoLibGoHomeDelegate>() {
        @Override
        public PhotoLibGoHomeDelegate createFromParcel(Parcel in) {
            return new PhotoLibGoHomeDelegate(in);
        }

        @Override
        public PhotoLibGoHomeDelegate[] newArray(int size) {
            return new PhotoLibGoHomeDelegate[size];
        }
    };
}
