// Stand-in for the billing wrapper's product id (subscription with base plan and offer, or in-app product).
package billing;

public class ProductItem {
    public final String productId;

    private ProductItem(String productId) {
        this.productId = productId;
    }

    public static ProductItem subscription(String productId, String basePlanId, String offerId) {
        return new ProductItem(productId);
    }

    public static ProductItem inApp(String productId) {
        return new ProductItem(productId);
    }
}
