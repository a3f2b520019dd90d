// Stand-in for the billing wrapper's purchase-state listener.
package billing;

public interface BillingListener {
    void onBillingUpdate(int state, BillingProduct product);
}
