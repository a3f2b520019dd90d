/*
 * Registers the reporting lifecycle owner with the shared AppBus on ON_RESUME and unregisters it
 * on ON_PAUSE, so it receives events only while resumed; all other lifecycle events are ignored.
 */
package com.prisario.videoeditor.Event;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class LifecycleAppBusObserver implements LifecycleEventObserver {

    private LifecycleOwner lifecycleOwner;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // The owner comes from each callback rather than from a constructor, so it is refreshed
        // before every register or unregister.
        lifecycleOwner = source;
        if (event == Lifecycle.Event.ON_RESUME) {
            try {
                AppBus.getInstance().register(lifecycleOwner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            try {
                AppBus.getInstance().unregister(lifecycleOwner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
