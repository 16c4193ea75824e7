/*
 * A mutable record of one shop with eleven string fields, filled through setters after default
 * construction. Only area, sellername and shop_name can be read back through getters. The rest,
 * such as shop_id, contact, email, the recharge values and the preferred delivery distance, are
 * written through setters only.
 */
package app.peltabex.shopping.model;

/**
 * One shop from the nearby shop list.
 */
public class ShopModel {
    private String shop_id;
    private String contact;
    private String email;
    private String admin_type;
    private String area;
    private String recharge_amount;
    private String recharge_points;
    private String sellername;
    private String shop_category;
    private String shop_name;
    /**
     * Kept as the text passed to its setter with no conversion to a number, so the unit is given
     * only by the field's name.
     */
    private String preferredDeliveryAreaKm;

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAdmin_type(String admin_type) {
        this.admin_type = admin_type;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Recharge amount and points are stored as two separate strings; nothing here ties one to the
     * other.
     */
    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public void setRecharge_points(String recharge_points) {
        this.recharge_points = recharge_points;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public void setShop_category(String shop_category) {
        this.shop_category = shop_category;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setPreferredDeliveryAreaKm(String preferredDeliveryAreaKm) {
        this.preferredDeliveryAreaKm = preferredDeliveryAreaKm;
    }
}
