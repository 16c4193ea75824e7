package app.peltabex.shopping.sync;

import android.content.Context;

import app.peltabex.shopping.interfaces.ApplicationUrlAndConstants;
import app.peltabex.shopping.local_storage.DBHelper;

/**
 * Brings the local wish-list table in line with the user's wish list on the server. The server
 * lists the wish-listed product ids (fetchWishlistID.php); the local wish list is then emptied and
 * refilled with exactly those ids, so the heart icons show the server state.
 */
public class SyncWishListItems {

    public static Context context;

    public SyncWishListItems(Context context) {
        SyncWishListItems.context = context;
    }

    /**
     * Fetches the ids in the user's wish list and, when the reply comes, refills the local table with them.
     */
    public void syncWishListItems(String contact, String email, final Context ctx) {
        ServerIdList.sync(ApplicationUrlAndConstants.urlGetWishListItem, contact, email, ctx, "syncWishListItems",
                DBHelper::deleteOnlyWishListTable, DBHelper::insertProductIntoWishList);
    }
}
