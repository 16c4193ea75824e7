package app.peltabex.shopping.utils;

/**
 * Process-wide cart state of the product list.
 */
public class Constants {

    /**
     * Store of the products in the cart. Empty until the first product is added; the cart holds
     * one store's products at a time.
     */
    public static String STOREID = "";

    /**
     * Number of products added during this run of the app.
     */
    public static int PRODUCTCOUNT = 0;
}
