/*
 * Turns Android lifecycle events into paired active and inactive callbacks: a LifeCycleLoader, as
 * a lifecycle observer, calls onActive when the owner reaches targetEvent and onInactive on the
 * matching closing event (pause for resume, stop for start, destroy for create).
 */
package com.prisario.videoeditor.view;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifecycleUtils {

    public interface LifecycleCallback {
        void onActive();

        void onInactive();
    }

    static class LifeCycleLoader implements LifecycleEventObserver {
        LifecycleCallback callback;
        /**
         * Only ON_CREATE, ON_START or ON_RESUME select a pairing; any other value leaves every
         * event without a callback.
         */
        Lifecycle.Event targetEvent;

        @Override
        public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    if (targetEvent == Lifecycle.Event.ON_CREATE) {
                        callback.onActive();
                    }
                    break;
                case ON_START:
                    if (targetEvent == Lifecycle.Event.ON_START) {
                        callback.onActive();
                    }
                    break;
                case ON_RESUME:
                    if (targetEvent == Lifecycle.Event.ON_RESUME) {
                        callback.onActive();
                    }
                    break;
                // Closing events fire only for the pairing they end, so targetEvent ON_START gives
                // onActive at start and onInactive at stop, ignoring resume and pause.
                case ON_PAUSE:
                    if (targetEvent == Lifecycle.Event.ON_RESUME) {
                        callback.onInactive();
                    }
                    break;
                case ON_STOP:
                    if (targetEvent == Lifecycle.Event.ON_START) {
                        callback.onInactive();
                    }
                    break;
                case ON_DESTROY:
                    if (targetEvent == Lifecycle.Event.ON_CREATE) {
                        callback.onInactive();
                    }
                    break;
                // ON_ANY is rejected rather than mapped to a pairing.
                case ON_ANY:
                default:
                    throw new IllegalArgumentException("Any is unsupported");
            }
        }
    }
}
