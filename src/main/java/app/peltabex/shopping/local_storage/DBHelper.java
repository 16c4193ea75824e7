package app.peltabex.shopping.local_storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local SQLite store with three tables:
 * <ul>
 * <li>user: one row with the logged-in user's email, name, address, contact, city and area;</li>
 * <li>cart: one row per product (or combo offer code) in the cart, keyed by new_pid;</li>
 * <li>wish_list: one row per wish-listed product, keyed by pId.</li>
 * </ul>
 * Every method opens the database, does its work and closes it again, so short-lived instances
 * (the callers create one per use) leave nothing open.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "shopping.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_USER = "user";
    public static final String USER_EMAIL = "email";
    public static final String USER_NAME = "name";
    private static final String USER_ADDRESS = "address";
    public static final String USER_CONTACT = "contact";
    public static final String USER_CITY = "city";
    public static final String USER_AREA = "area";

    private static final String TABLE_CART = "cart";
    private static final String CART_PRODUCT_ID = "new_pid";
    private static final String CART_ADDED_DATE = "added_date";
    private static final String CART_STORE_ID = "store_id";
    private static final String CART_CATEGORY_ID = "category_id";
    private static final String CART_SUB_CATEGORY_ID = "sub_category_id";
    private static final String CART_ADMIN_SUB_CATEGORY_ID = "admin_sub_category_id";
    private static final String CART_PRODUCT_CODE = "product_code";
    private static final String CART_PRODUCT_NAME = "product_name";
    private static final String CART_PRODUCT_PRICE = "product_price";
    private static final String CART_PRODUCT_MRP = "product_mrp";
    private static final String CART_PRODUCT_UNITS = "product_units";
    private static final String CART_PRODUCT_SIZE_TYPE = "product_size_type";
    private static final String CART_PRODUCT_QTY = "product_qty";
    private static final String CART_TOTAL_PRICE = "total_price";
    private static final String CART_STORE_CITY = "store_city";
    private static final String CART_STORE_NAME = "store_name";
    private static final String CART_STORE_ADDRESS = "store_address";
    private static final String CART_STORE_LOCATION = "store_location";
    private static final String CART_PRODUCT_FROM = "product_from";
    private static final String CART_PRODUCT_TO = "product_to";
    private static final String CART_PRODUCT_STATUS = "product_status";

    private static final String TABLE_WISH_LIST = "wish_list";
    private static final String WISH_LIST_PRODUCT_ID = "pId";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                + USER_EMAIL + " TEXT, "
                + USER_NAME + " TEXT, "
                + USER_ADDRESS + " TEXT, "
                + USER_CONTACT + " TEXT, "
                + USER_CITY + " TEXT, "
                + USER_AREA + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CART + " ("
                + CART_PRODUCT_ID + " TEXT, "
                + CART_ADDED_DATE + " TEXT, "
                + CART_STORE_ID + " TEXT, "
                + CART_CATEGORY_ID + " TEXT, "
                + CART_SUB_CATEGORY_ID + " TEXT, "
                + CART_ADMIN_SUB_CATEGORY_ID + " TEXT, "
                + CART_PRODUCT_CODE + " TEXT, "
                + CART_PRODUCT_NAME + " TEXT, "
                + CART_PRODUCT_PRICE + " TEXT, "
                + CART_PRODUCT_MRP + " TEXT, "
                + CART_PRODUCT_UNITS + " TEXT, "
                + CART_PRODUCT_SIZE_TYPE + " TEXT, "
                + CART_PRODUCT_QTY + " TEXT, "
                + CART_TOTAL_PRICE + " TEXT, "
                + CART_STORE_CITY + " TEXT, "
                + CART_STORE_NAME + " TEXT, "
                + CART_STORE_ADDRESS + " TEXT, "
                + CART_STORE_LOCATION + " TEXT, "
                + CART_PRODUCT_FROM + " TEXT, "
                + CART_PRODUCT_TO + " TEXT, "
                + CART_PRODUCT_STATUS + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_WISH_LIST + " ("
                + WISH_LIST_PRODUCT_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISH_LIST);
        onCreate(db);
    }

    // ------------------------------------------------------------------ user

    /**
     * Stores the user's details in the single user row: the row is updated when there is one,
     * otherwise it is created. City and area are kept.
     */
    public void updateUserInfoAgain(String email, String name, String address, String contact) {
        ContentValues values = new ContentValues();
        values.put(USER_EMAIL, email);
        values.put(USER_NAME, name);
        values.put(USER_ADDRESS, address);
        values.put(USER_CONTACT, contact);
        saveUserRow(values);
    }

    /**
     * Stores the chosen city and area in the single user row, creating the row if there is none.
     */
    public void insertLocalityInfo(String city, String area) {
        ContentValues values = new ContentValues();
        values.put(USER_CITY, city);
        values.put(USER_AREA, area);
        saveUserRow(values);
    }

    private void saveUserRow(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (DatabaseUtils.queryNumEntries(db, TABLE_USER) > 0) {
            db.update(TABLE_USER, values, null, null);
        } else {
            db.insert(TABLE_USER, null, values);
        }
        db.close();
    }

    // ------------------------------------------------------------------ cart

    /**
     * Adds a product to the cart with everything the product card knows about it.
     */
    public void addCartList(String addedDate, String productId, String storeId, String categoryId,
                            String subCategoryId, String adminSubCategoryId, String productCode,
                            String productName, String productPrice, String productMrp, String productUnits,
                            String productSizeType, String productQty, String totalPrice, String storeCity,
                            String storeName, String storeAddress, String storeLocation, String productFrom,
                            String productTo, String productStatus) {
        ContentValues values = new ContentValues();
        values.put(CART_ADDED_DATE, addedDate);
        values.put(CART_PRODUCT_ID, productId);
        values.put(CART_STORE_ID, storeId);
        values.put(CART_CATEGORY_ID, categoryId);
        values.put(CART_SUB_CATEGORY_ID, subCategoryId);
        values.put(CART_ADMIN_SUB_CATEGORY_ID, adminSubCategoryId);
        values.put(CART_PRODUCT_CODE, productCode);
        values.put(CART_PRODUCT_NAME, productName);
        values.put(CART_PRODUCT_PRICE, productPrice);
        values.put(CART_PRODUCT_MRP, productMrp);
        values.put(CART_PRODUCT_UNITS, productUnits);
        values.put(CART_PRODUCT_SIZE_TYPE, productSizeType);
        values.put(CART_PRODUCT_QTY, productQty);
        values.put(CART_TOTAL_PRICE, totalPrice);
        values.put(CART_STORE_CITY, storeCity);
        values.put(CART_STORE_NAME, storeName);
        values.put(CART_STORE_ADDRESS, storeAddress);
        values.put(CART_STORE_LOCATION, storeLocation);
        values.put(CART_PRODUCT_FROM, productFrom);
        values.put(CART_PRODUCT_TO, productTo);
        values.put(CART_PRODUCT_STATUS, productStatus);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_CART, null, values);
        db.close();
    }

    /**
     * Marks a product (or combo offer code) as being in the cart, storing only its id.
     */
    public void insertCount(String productId) {
        insertId(TABLE_CART, CART_PRODUCT_ID, productId);
    }

    /**
     * The cart row of a product as column name to value, so "new_pid" holds the id. The map is
     * empty when the product is not in the cart.
     */
    public HashMap<String, String> getCartDetails(String productId) {
        return rowOf(TABLE_CART, CART_PRODUCT_ID, productId);
    }

    /**
     * The cart rows stored with their product details by addCartList (rows stored by insertCount
     * hold only an id and are left out), in the order they were added, each as column name to
     * value.
     */
    public ArrayList<HashMap<String, String>> getCartList() {
        return rows(TABLE_CART, CART_PRODUCT_NAME + " IS NOT NULL", null, "rowid", null);
    }

    /**
     * Sets the quantity of a product in the cart and its total price.
     */
    public void updateCartQuantity(String productId, String productQty, String totalPrice) {
        ContentValues values = new ContentValues();
        values.put(CART_PRODUCT_QTY, productQty);
        values.put(CART_TOTAL_PRICE, totalPrice);
        SQLiteDatabase db = getWritableDatabase();
        db.update(TABLE_CART, values, CART_PRODUCT_ID + " = ?", new String[]{productId});
        db.close();
    }

    /**
     * Number of rows in the cart.
     */
    public long fetchAddToCartCount() {
        return count(TABLE_CART);
    }

    /**
     * Number of rows in the cart.
     */
    public int getCartCount() {
        return (int) fetchAddToCartCount();
    }

    /**
     * Removes a product from the cart.
     */
    public void deleteProductItem(String productId) {
        deleteId(TABLE_CART, CART_PRODUCT_ID, productId);
    }

    /**
     * Empties the cart, used before adding a product of another store.
     */
    public void deleteAllCart() {
        clearTable(TABLE_CART);
    }

    /**
     * Empties the cart and leaves the user and wish-list tables alone.
     */
    public void deleteOnlyCartTable() {
        clearTable(TABLE_CART);
    }

    /**
     * Empties the cart after the server cart was cleared.
     */
    public void NormalCartDeleteAll() {
        clearTable(TABLE_CART);
    }

    // ------------------------------------------------------------------ wish list

    /**
     * Adds a product to the wish list.
     */
    public void insertProductIntoWishList(String productId) {
        insertId(TABLE_WISH_LIST, WISH_LIST_PRODUCT_ID, productId);
    }

    /**
     * The wish-list row of a product as column name to value, so "pId" holds the id. The map is
     * empty when the product is not in the wish list.
     */
    public HashMap<String, String> getWishListDetails(String productId) {
        return rowOf(TABLE_WISH_LIST, WISH_LIST_PRODUCT_ID, productId);
    }

    /**
     * Number of products in the wish list.
     */
    public long fetchWishListCount() {
        return count(TABLE_WISH_LIST);
    }

    /**
     * Removes a product from the wish list.
     */
    public void deleteWishListProductItem(String productId) {
        deleteId(TABLE_WISH_LIST, WISH_LIST_PRODUCT_ID, productId);
    }

    /**
     * Empties the wish list and leaves the other tables alone.
     */
    public void deleteOnlyWishListTable() {
        clearTable(TABLE_WISH_LIST);
    }

    // ------------------------------------------------------------------ all

    /**
     * Clears everything stored for the user on logout: the user row, the cart and the wish list.
     */
    public void deleteAll2() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.delete(TABLE_CART, null, null);
        db.delete(TABLE_WISH_LIST, null, null);
        db.close();
    }

    private void insertId(String table, String column, String id) {
        ContentValues values = new ContentValues();
        values.put(column, id);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    /** The first row whose column holds the id, as column name to value; empty when there is none. */
    private HashMap<String, String> rowOf(String table, String column, String id) {
        ArrayList<HashMap<String, String>> rows = rows(table, column + " = ?", new String[]{id}, null, "1");
        return rows.isEmpty() ? new HashMap<>() : rows.get(0);
    }

    private ArrayList<HashMap<String, String>> rows(String table, String selection, String[] args,
                                                    String orderBy, String limit) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(table, null, selection, args, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }

    private long count(String table) {
        SQLiteDatabase db = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return count;
    }

    private void deleteId(String table, String column, String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, column + " = ?", new String[]{id});
        db.close();
    }

    private void clearTable(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }
}
