// Stand-in for the billing wrapper's product/purchase: no price is known here and it is unpaid unless a test set it.
package billing;

public class BillingProduct {
    private final String productId;
    private final boolean purchased;

    public BillingProduct(String productId, boolean purchased) {
        this.productId = productId;
        this.purchased = purchased;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getPrice() {
        return "";
    }

    public long getPriceMicros() {
        return 0L;
    }

    public String getCurrencyCode() {
        return "";
    }
}
