/*
 * Success listener for the add-to-cart request. It reads "posts", "promotional" and
 * "promo_message". A promotional flag opens a promo dialog, then "posts" decides between marking
 * the card as in the cart and showing a session dialog with the server's text.
 */
package app.peltabex.shopping.activities;

import android.view.Gravity;
import android.util.Log;
import android.widget.Toast;

import app.peltabex.shopping.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleProductInformation$SimilarProductCardAdapter$3$5 implements Response.Listener<JSONObject> {
    public final SingleProductInformation$SimilarProductCardAdapter$3 this$2;

    public SingleProductInformation$SimilarProductCardAdapter$3$5(SingleProductInformation$SimilarProductCardAdapter$3 outer) {
        this.this$2 = outer;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // All three keys are read first. If any is missing, getString throws, the catch prints
            // the error, and nothing on screen changes.
            String posts = response.getString("posts");
            String promotional = response.getString("promotional");
            String promo_message = response.getString("promo_message");
            // The promo check does not depend on posts. With promotional "Promotional" (case
            // ignored) and posts "true", both the promo dialog and the green button appear.
            if (promotional.equalsIgnoreCase("promotional")) {
                SingleProductInformation.showSessionDialog(this.this$2.this$1.this$0, promo_message, "promo");
            }
            // Only the exact "true" switches the card's button to go-to-cart with a green
            // background and shows a centred toast. The return skips the session dialog.
            if (posts.equals("true")) {
                this.this$2.val$holder.addToCartButton.setText(this.this$2.this$1.this$0.getResources().getString(R.string.go_to_cart));
                this.this$2.val$holder.addToCartButton.setBackground(this.this$2.this$1.this$0.getResources().getDrawable(R.drawable.button_green));
                Log.d("addCartItemsToServer1", "" + posts);
                Toast toast = Toast.makeText(this.this$2.this$1.this$0, "Adding product to cart.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                return;
            }
            // Any other posts value, e.g. a server message, becomes the text of a "session"
            // dialog.
            SingleProductInformation.showSessionDialog(this.this$2.this$1.this$0, posts, "session");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
