/*
 * Holds one subcategory row: its name, its id, its parent category name and a checked flag, all
 * kept as strings. Its fields are public, so the getters, the setters and direct field access all
 * read and write the same values.
 */
package app.peltabex.shopping.utils;

public class SubCategoryItem {
    public String categoryName, subCategoryName, isChecked, subId;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    /**
     * The checked state is text rather than a boolean, so callers must compare string values.
     */
    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

}
