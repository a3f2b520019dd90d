// Stand-in for the billing wrapper's product listener.
package billing;

public interface ProductListener {
    default void onProductUpdated(int errorCode, ProductInfo info) {
    }

    default void onProductChanged(int productState, ProductInfo info) {
    }
}
