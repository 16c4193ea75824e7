/*
 * A plain holder for three strings of one category, filled through setters after default
 * construction, so each field stays null until its setter runs; only the name and description have
 * getters.
 */
package app.peltabex.shopping.model;

/**
 * One main category from the browse-by-category reply.
 */
public class CategoryModel {
    private String maincategory;
    private String product_cat_image;
    private String description;

    public String getMaincategory() {
        return maincategory;
    }

    public void setMaincategory(String maincategory) {
        this.maincategory = maincategory;
    }

    public void setProduct_cat_image(String product_cat_image) {
        this.product_cat_image = product_cat_image;
    }

    /**
     * Returns null when setDescription was never called.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
