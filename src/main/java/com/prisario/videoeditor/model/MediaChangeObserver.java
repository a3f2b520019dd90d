/*
 * ContentObserver that logs each change URI it receives and forwards it to an optional
 * ChangeListener; callbacks arrive through the Handler passed to the constructor.
 */
package com.prisario.videoeditor.model;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.prisario.videoeditor.utils.DebugLog;

public class MediaChangeObserver extends ContentObserver {
    private ChangeListener listener;

    public MediaChangeObserver(Context context, Handler handler) {
        super(handler);
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        DebugLog.debug("onChanged", "onChanged==" + uri);
        // With no listener set, the change is only logged.
        if (listener != null) {
            listener.onChanged(uri);
        }
    }

    public interface ChangeListener {
        void onChanged(Uri uri);
    }
}
