package app.peltabex.shopping.model;

/**
 * One product row shown by ProductListAdaptor.
 */
public class ProductListModel {
    private String product_name;

    public String getProduct_name() {
        return product_name;
    }
}
