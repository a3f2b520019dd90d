/*
 * Keeps one fixed lifecycle owner registered with the shared AppBus from ON_CREATE until
 * ON_DESTROY, ignoring every other event; AppBus.observeLifecycle attaches this observer, so such
 * owners get events for their whole life, not just while resumed.
 */
package com.prisario.videoeditor.Event;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class LifecycleAtCreatedAppBusObserver implements LifecycleEventObserver {

    /**
     * The owner given at construction, used for both register and unregister so the pair always
     * targets the same object.
     */
    private final LifecycleOwner owner;

    public LifecycleAtCreatedAppBusObserver(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            try {
                AppBus.getInstance().register(owner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            try {
                AppBus.getInstance().unregister(owner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
