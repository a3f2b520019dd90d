// Stand-in for the billing wrapper's product name: the same unpaid BillingManager.
package billing;

public final class ProductManager {
    public static BillingManager getInstance() {
        return BillingManager.getInstance();
    }
}
