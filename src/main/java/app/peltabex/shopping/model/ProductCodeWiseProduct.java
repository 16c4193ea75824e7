package app.peltabex.shopping.model;

/**
 * Element type of the product-code lists in DataSegregationFourTabLayout.
 */
public class ProductCodeWiseProduct {
}
