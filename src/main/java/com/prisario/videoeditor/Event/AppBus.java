package com.prisario.videoeditor.Event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Process-wide bus whose events are always delivered on the main thread.
 */
public class AppBus extends org.greenrobot.eventbus.EventBus {

    /**
     * Bound to the main looper, so queued posts run on the UI thread whichever thread created the
     * bus.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AppBus instance;

    private AppBus() {

    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static AppBus getInstance() {
        if (instance == null) {
            synchronized (AppBus.class) {
                if (instance == null) {
                    instance = new AppBus();
                }
            }
        }
        return instance;
    }

    /**
     * Ties the owner's bus registration to its create and destroy events.
     */
    public static void observeLifecycle(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleAtCreatedAppBusObserver(owner));
    }

    /**
     * Screens register whole (BaseActivity.needsEventBus, every BaseFragment), and many of them
     * subscribe to nothing: those stay unregistered instead of failing.
     */
    @Override
    public void register(Object subscriber) {
        try {
            super.register(subscriber);
        } catch (org.greenrobot.eventbus.EventBusException noSubscriberMethods) {
        }
    }

    // Events posted off the main thread are re-posted on it.
    @Override
    public void post(@NonNull Object o) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The runnable calls post again on the main thread, where it takes the direct branch,
            // so it is never queued twice.
            mainHandler.post(new PostEventRunnable(o));
        } else {
            super.post(o);
        }
    }
}
