// Stand-in for the billing wrapper's product details sent to ProductListener (never sent here: nothing changes).
package billing;

public class ProductInfo extends BillingProduct {
    public ProductInfo(String productId, boolean purchased) {
        super(productId, purchased);
    }
}
