/*
 * Holds a sub-category name and its image as two strings. It can be built empty and then filled
 * through the setters, or filled at once through the two-argument constructor.
 */
package app.peltabex.shopping.model;

/**
 * A sub category name with its image.
 */
public class InnerMovie {
    private String product_subCat;
    private String product_subCatImage;

    /**
     * Leaves both fields null, so the setters must run before the getters return anything.
     */
    public InnerMovie() {
    }

    public InnerMovie(String product_subCat, String product_subCatImage) {
        this.product_subCat = product_subCat;
        this.product_subCatImage = product_subCatImage;
    }

    public String getProduct_subCat() {
        return product_subCat;
    }

    public void setProduct_subCat(String product_subCat) {
        this.product_subCat = product_subCat;
    }

    public String getProduct_subCatImage() {
        return product_subCatImage;
    }

    public void setProduct_subCatImage(String product_subCatImage) {
        this.product_subCatImage = product_subCatImage;
    }
}
