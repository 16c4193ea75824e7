package app.peltabex.shopping.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product variant row as the product lists receive it: the element type of the product-code
 * lists in DataSegregationFourTabLayout, and the fields that the search and offer screens' rows share.
 */
public class ProductCodeWiseProduct {
    private final String code, shop_id, product_name, product_id, product_image, product_size,
            product_mrp, product_price, similar_product_status, select_type, product_qty,
            strProduct_maincat, strHindiName, cart_pstatus;
    private String product_discount;

    /**
     * One variant row as the search, similar-products and offer scripts send it.
     */
    public ProductCodeWiseProduct(JSONObject row) throws JSONException {
        this.code = row.getString("code");
        this.shop_id = row.getString("shop_id");
        this.product_name = row.getString("product_name");
        this.product_id = row.getString("product_id");
        this.product_image = row.getString("product_image");
        this.product_size = row.getString("product_size");
        this.product_mrp = row.getString("product_mrp");
        this.product_price = row.getString("product_price");
        this.product_discount = row.getString("product_discount");
        this.similar_product_status = row.getString("similar_product_status");
        this.select_type = row.getString("type");
        this.product_qty = row.getString("product_qty");
        this.strProduct_maincat = row.getString("product_maincat");
        this.strHindiName = row.getString("hindi_name");
        this.cart_pstatus = row.getString("cart_pstatus");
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
