package app.peltabex.shopping.sync;

import android.content.Context;

import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;

/**
 * Brings the local cart table in line with the user's cart on the server. The server lists the
 * ids in the user's cart (fetchCartID.php); the local cart is then emptied and refilled with
 * exactly those ids, so the add-to-cart / go-to-cart buttons show the server state.
 */
public class SyncNormalCartItems {

    public static Context context;

    public SyncNormalCartItems(Context context) {
        SyncNormalCartItems.context = context;
    }

    /**
     * Fetches the ids in the user's cart and, when the reply comes, refills the local table with them.
     */
    public void syncNormalCartItems(String contact, String email, final Context ctx) {
        ServerIdList.sync(ApplicationUrlAndConstants.urlGetCartItem, contact, email, ctx, "syncNormalCartItems",
                DBHelper::deleteOnlyCartTable, DBHelper::insertCount);
    }
}
