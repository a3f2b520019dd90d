/*
 * Carries a lifecycle owner together with an int request code; the private constructor means
 * instances come only from create, and both values are read-only afterwards.
 */
package com.prisario.videoeditor.Event;

import androidx.lifecycle.LifecycleOwner;

public class LifecycleOwnerEvent {

    private LifecycleOwner owner;
    private int requestCode;

    private LifecycleOwnerEvent(LifecycleOwner owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    public static LifecycleOwnerEvent create(LifecycleOwner owner, int requestCode) {
        return new LifecycleOwnerEvent(owner, requestCode);
    }

    public LifecycleOwner getOwner() {
        return owner;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
