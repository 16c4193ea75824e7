package app.peltabex.shopping.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared keys and the filter lists published by ExpandableListAdapter.
 */
public class ConstantManager {

    /**
     * Action of the local broadcast that carries the cart item count in the "itemcount" extra.
     */
    public static final String INTENT_COUNT = "app.peltabex.shopping.INTENT_COUNT";

    /**
     * Intent extra naming the screen that opened the cart ("lst" for the product list).
     */
    public static final String CALLED_FROM = "called_from";

    /**
     * Intent extra holding the sub-category id of the product that was added.
     */
    public static final String SUB_CATEGORY_ID = "sub_category_id";

    /**
     * The category groups and their children with their "is_checked" state, as last bound by
     * ExpandableListAdapter.
     */
    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
}
