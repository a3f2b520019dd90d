// Stand-in for the billing wrapper over Google Play Billing (not reachable here). It answers unpaid: no product is
// owned and a purchase ends unpaid. Only a test's own call to setOwnedForTest may mark a product as owned.
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();
    private final Listeners<BillingListener> listeners = new Listeners<>();
    private final Listeners<ProductListener> productListeners = new Listeners<>();
    private final Set<String> owned = new HashSet<>();
    private boolean ready;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void configure(BillingRequest request) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean hasSubscription() {
        return false;
    }

    public boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    public BillingProduct getProduct(String productId) {
        return new BillingProduct(productId, owned.contains(productId));
    }

    public void queryProducts() {
    }

    /**
     * No purchase flow here: the purchase ends unpaid and the listeners hear nothing.
     */
    public void purchase(Activity activity, String productId) {
    }

    public Listeners<BillingListener> getListeners() {
        return listeners;
    }

    public Listeners<ProductListener> getProductListeners() {
        return productListeners;
    }

    public Listeners<ProductListener> getObservers() {
        return productListeners;
    }

    /**
     * For tests only: marks a product as owned (or not) and tells the listeners.
     */
    public void setOwnedForTest(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId); else owned.remove(productId);
        for (BillingListener l : listeners.snapshot()) {
            l.onBillingUpdate(0, getProduct(productId));
        }
    }
}
