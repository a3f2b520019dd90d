/*
 * Ties a BillingListener to a lifecycle. It adds the listener to the shared billing client on
 * ON_CREATE and removes it on ON_DESTROY, so the listener field must be set before the observer
 * starts receiving events.
 */
package com.prisario.videoeditor.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import billing.BillingClient;
import billing.BillingListener;

class BillingLifecycleObserver implements LifecycleEventObserver {

    BillingListener listener;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            BillingClient.getInstance().getListeners().addListener(listener);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            BillingClient.getInstance().getListeners().removeListener(listener);
        }
    }
}
