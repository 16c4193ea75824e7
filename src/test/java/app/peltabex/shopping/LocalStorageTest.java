/*
 * Exercises DBHelper's cart, wish-list and user tables on Robolectric's application and checks
 * that GateWay reads the stored user back from the same storage. Each test builds its own DBHelper
 * and relies on the tables starting empty.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.local_storage.DBHelper;
import app.peltabex.shopping.utils.GateWay;

/** The local user, cart and wish-list tables, and the user details GateWay reads from them. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cartCountsFollowAddsAndDeletes() {
        DBHelper db = new DBHelper(context);
        // insertCount adds a cart line with only a product id; with the full line from addCartList
        // the count reaches two.
        db.insertCount("101");
        db.addCartList("2026-12-16", "102", "7", "1", "2", "3", "P102", "Rice", "50", "60", "1", "kg",
                "2", "100", "Pune", "Fresh Mart", "Main Road", "Kothrud", "", "", "active");
        assertEquals(2, db.getCartCount());
        // getCartDetails looks a line up by product id and returns its columns as a map.
        assertEquals("Rice", db.getCartDetails("102").get("product_name"));

        db.deleteProductItem("101");
        // After deleting one of two lines, fetchAddToCartCount gives 1.
        assertEquals(1, db.fetchAddToCartCount());
        // A missing id yields an empty map, not null.
        assertTrue(db.getCartDetails("101").isEmpty());

        db.deleteOnlyCartTable();
        assertEquals(0, db.getCartCount());
    }

    @Test
    public void wishListCountsFollowAddsAndDeletes() {
        DBHelper db = new DBHelper(context);
        db.insertProductIntoWishList("201");
        db.insertProductIntoWishList("202");
        assertEquals(2, db.fetchWishListCount());
        // The wish-list map keys the product id as "pId".
        assertEquals("201", db.getWishListDetails("201").get("pId"));

        db.deleteWishListProductItem("201");
        assertEquals(1, db.fetchWishListCount());
        assertTrue(db.getWishListDetails("201").isEmpty());
    }

    @Test
    public void gateWayReadsTheStoredUserUntilLogout() {
        GateWay gateWay = new GateWay(context);
        // With no user row stored, the contact is null.
        assertNull(gateWay.getContact());

        DBHelper db = new DBHelper(context);
        db.updateUserInfoAgain("asha@example.com", "Asha", "12 Hill Road", "9876543210");
        db.insertLocalityInfo("Maharashtra", "Pune");
        db.insertCount("101");
        db.insertProductIntoWishList("201");
        assertEquals("9876543210", gateWay.getContact());
        assertEquals("asha@example.com", gateWay.getUserEmail());
        assertEquals("Asha", gateWay.getUserName());
        // getCity returns the stored state and getArea the stored city, in insertLocalityInfo's
        // argument order.
        assertEquals("Maharashtra", gateWay.getCity());
        assertEquals("Pune", gateWay.getArea());

        // deleteAll2 clears the user, the cart and the wish list together.
        db.deleteAll2();
        assertNull(gateWay.getContact());
        assertEquals(0, db.getCartCount());
        assertEquals(0, db.fetchWishListCount());
    }
}
