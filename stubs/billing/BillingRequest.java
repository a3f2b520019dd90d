// Stand-in for the billing wrapper's product list request.
package billing;

import java.util.ArrayList;
import java.util.List;

public class BillingRequest {
    private final List<ProductItem> products = new ArrayList<>();

    public static BillingRequest create() {
        return new BillingRequest();
    }

    public BillingRequest addProduct(ProductItem item) {
        products.add(item);
        return this;
    }
}
