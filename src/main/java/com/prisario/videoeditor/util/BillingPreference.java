/*
 * A lazily created, process-wide preference store named billing_preference, holding the remove-ads
 * throttle counters.
 */
package com.prisario.videoeditor.util;

import io.PreferenceStore;

public class BillingPreference extends PreferenceStore {
    private static BillingPreference instance;

    public BillingPreference() {
        super("billing_preference");
    }

    public static BillingPreference getInstance() {
        if (instance == null) {
            synchronized (BillingPreference.class) {
                // The check is repeated inside the lock, so threads that both saw null do not both
                // construct a store.
                if (instance == null) {
                    instance = new BillingPreference();
                }
            }
        }
        return instance;
    }
}
