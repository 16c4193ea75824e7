package app.peltabex.shopping.model;

/**
 * One product variant row as the product lists receive it: the element type of the product-code
 * lists in DataSegregationFourTabLayout, and the fields that the search and offer screens' rows share.
 */
public class ProductCodeWiseProduct {
    private final String code, shop_id, product_name, product_id, product_image, product_size,
            product_mrp, product_price, similar_product_status, select_type, product_qty,
            strProduct_maincat, strHindiName, cart_pstatus;
    private String product_discount;

    public ProductCodeWiseProduct(String code, String shop_id, String product_name, String product_id,
                                  String product_image, String product_size, String product_mrp,
                                  String product_price, String product_discount, String similar_product_status,
                                  String select_type, String product_qty, String strProduct_maincat,
                                  String strHindiName, String cart_pstatus) {
        this.code = code;
        this.shop_id = shop_id;
        this.product_name = product_name;
        this.product_id = product_id;
        this.product_image = product_image;
        this.product_size = product_size;
        this.product_mrp = product_mrp;
        this.product_price = product_price;
        this.product_discount = product_discount;
        this.similar_product_status = similar_product_status;
        this.select_type = select_type;
        this.product_qty = product_qty;
        this.strProduct_maincat = strProduct_maincat;
        this.strHindiName = strHindiName;
        this.cart_pstatus = cart_pstatus;
    }

    public String getCode() {
        return code;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_size() {
        return product_size;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    /**
     * Returns the value it stores, so the spinner listener uses it as a getter.
     */
    public String setProduct_discount(String product_discount) {
        this.product_discount = product_discount;
        return product_discount;
    }

    public String getSimilar_product_status() {
        return similar_product_status;
    }

    public String getSelect_type() {
        return select_type;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public String getStrProduct_maincat() {
        return strProduct_maincat;
    }

    public String getStrHindiName() {
        return strHindiName;
    }

    public String getCart_pstatus() {
        return cart_pstatus;
    }
}
