/*
 * Holds one row for any of several lists that share this type. The constructor picked decides
 * which group of fields is set, and every other field keeps its default: null for strings and
 * false for status. All values, including prices, amounts, counts and dates, are kept as strings
 * exactly as passed, so any parsing or arithmetic happens in the caller. After construction only
 * discount and status can change, through their setters; the remaining fields stay as the
 * constructor left them.
 */
package app.peltabex.shopping.utils;

/**
 * General purpose row holder. Each constructor fills the fields of one kind of list: filter and
 * sort titles, category or brand tiles, redeem services, redeem coupons, easy-order addresses and
 * essential products. Getters of fields a constructor does not fill return null.
 */
public class Movie {
    // filter, sort and brand titles
    private String title;

    // category / brand tiles: name or image first, count or image second
    private String redeemCategory;
    private String redeemCategoryCount;

    // redeem services
    private String redeem_service_image;
    private String redeem_service_name;
    private String redeem_service_cost;

    // redeem coupons
    private String redeem_id;
    private String redeem_shop_name;
    private String redeem_offer_name;
    private String redeem_min_amount;
    private String redeem_offer_amount;
    private String redeem_offer_unit;
    private String redeem_start_date;
    private String redeem_end_date;
    private String redeem_shop_address;

    // easy-order user addresses
    private String strId;
    private String strName;
    private String strAddress;
    private String strContact;
    private String strPincode;
    private String strCount;

    // essential products
    private String shop_id;
    private String image;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String id;
    private String productName;
    private String brand;
    private String sellerName;
    /**
     * The mrp, discount and price are stored unparsed; nothing here checks that they are numbers
     * or that they agree with one another.
     */
    private String mrp;
    private String discount;
    private String price;
    private String select_type;
    private String strAvailableQuantity;
    private String strHindiName;
    private String product_size;
    private String p_Name;
    /**
     * No constructor sets this, so each row starts with false until setStatus is called.
     */
    private boolean status;

    /**
     * Every parameter of every constructor is a String, so Java picks the overload purely by
     * argument count: 1, 2, 3, 6, 9 or 18. A new all-String constructor with one of these counts
     * would clash with an existing one and fail to compile.
     */
    public Movie(String title) {
        this.title = title;
    }

    /**
     * Both values are stored as given, so which one is a name, a count or an image depends only on
     * the order the caller passes them.
     */
    public Movie(String redeemCategory, String redeemCategoryCount) {
        this.redeemCategory = redeemCategory;
        this.redeemCategoryCount = redeemCategoryCount;
    }

    /**
     * The arguments are positional strings, so passing name and cost in swapped order still
     * compiles and simply stores them in each other's fields.
     */
    public Movie(String redeem_service_image, String redeem_service_name, String redeem_service_cost) {
        this.redeem_service_image = redeem_service_image;
        this.redeem_service_name = redeem_service_name;
        this.redeem_service_cost = redeem_service_cost;
    }

    /**
     * Takes the id first and the count last; the count is kept as text, so a caller that needs a
     * number must parse it.
     */
    public Movie(String strId, String strName, String strAddress, String strContact, String strPincode, String strCount) {
        this.strId = strId;
        this.strName = strName;
        this.strAddress = strAddress;
        this.strContact = strContact;
        this.strPincode = strPincode;
        this.strCount = strCount;
    }

    /**
     * Nine strings in fixed order; the start and end dates are stored as given, with no format
     * check and no check that the start comes before the end.
     */
    public Movie(String redeem_id, String redeem_shop_name, String redeem_offer_name, String redeem_min_amount,
                 String redeem_offer_amount, String redeem_offer_unit, String redeem_start_date,
                 String redeem_end_date, String redeem_shop_address) {
        this.redeem_id = redeem_id;
        this.redeem_shop_name = redeem_shop_name;
        this.redeem_offer_name = redeem_offer_name;
        this.redeem_min_amount = redeem_min_amount;
        this.redeem_offer_amount = redeem_offer_amount;
        this.redeem_offer_unit = redeem_offer_unit;
        this.redeem_start_date = redeem_start_date;
        this.redeem_end_date = redeem_end_date;
        this.redeem_shop_address = redeem_shop_address;
    }

    /**
     * Eighteen positional strings: the shop id, five image slots, then the product id and its
     * details. A wrong argument count selects another overload or fails to compile, but a
     * misordered argument compiles and lands in the wrong field.
     */
    public Movie(String shop_id, String image, String image1, String image2, String image3, String image4,
                 String id, String productName, String brand, String sellerName, String mrp, String discount,
                 String price, String select_type, String strAvailableQuantity, String strHindiName,
                 String product_size, String p_Name) {
        this.shop_id = shop_id;
        this.image = image;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.id = id;
        this.productName = productName;
        this.brand = brand;
        this.sellerName = sellerName;
        this.mrp = mrp;
        this.discount = discount;
        this.price = price;
        this.select_type = select_type;
        this.strAvailableQuantity = strAvailableQuantity;
        this.strHindiName = strHindiName;
        this.product_size = product_size;
        this.p_Name = p_Name;
    }

    public String getTitle() {
        return title;
    }

    public String getRedeemCategory() {
        return redeemCategory;
    }

    public String getRedeemCategoryCount() {
        return redeemCategoryCount;
    }

    public String getRedeem_service_image() {
        return redeem_service_image;
    }

    public String getRedeem_service_name() {
        return redeem_service_name;
    }

    public String getRedeem_service_cost() {
        return redeem_service_cost;
    }

    public String getRedeem_shop_name() {
        return redeem_shop_name;
    }

    public String getRedeem_offer_name() {
        return redeem_offer_name;
    }

    public String getRedeem_min_amount() {
        return redeem_min_amount;
    }

    public String getRedeem_offer_amount() {
        return redeem_offer_amount;
    }

    public String getRedeem_offer_unit() {
        return redeem_offer_unit;
    }

    public String getRedeem_end_date() {
        return redeem_end_date;
    }

    public String getRedeem_shop_address() {
        return redeem_shop_address;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public String getStrContact() {
        return strContact;
    }

    public String getStrPincode() {
        return strPincode;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getMrp() {
        return mrp;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Returns the value just stored, so it can be used inline as the discount label.
     */
    public String setDiscount(String discount) {
        // Replaces whatever the product constructor stored; no other field, such as price or mrp,
        // is recomputed from the new value.
        this.discount = discount;
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getSelect_type() {
        return select_type;
    }

    public String getStrAvailableQuantity() {
        return strAvailableQuantity;
    }

    public String getStrHindiName() {
        return strHindiName;
    }

    public String getProduct_size() {
        return product_size;
    }

    public String getP_Name() {
        return p_Name;
    }

    /**
     * Returns the stored flag; the argument is not read.
     */
    public boolean isStatus(boolean status) {
        // Reads the field written by setStatus, so a row that was never passed to setStatus
        // answers false whatever argument is given.
        return this.status;
    }

    /**
     * The only writer of status; it works on a row made by any constructor, not just product rows.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}
