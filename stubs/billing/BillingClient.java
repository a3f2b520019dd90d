// Stand-in for the billing wrapper's client name: the same unpaid BillingManager.
package billing;

public final class BillingClient {
    public static BillingManager getInstance() {
        return BillingManager.getInstance();
    }
}
