/*
 * Runnable that updates the add-to-cart count badge on the SingleProductInformation screen, using
 * the count fixed when it was built.
 */
package app.peltabex.shopping.activities;

import android.view.View;
import common.util.text.builder.AppHelper;

public class SingleProductInformation$20 implements Runnable {
    public final SingleProductInformation this$0;
    public final int val$count;

    public SingleProductInformation$20(SingleProductInformation outer, int i) {
        this.this$0 = outer;
        this.val$count = i;
    }

    @Override
    public void run() {
        // A count of zero hides the badge with INVISIBLE, which keeps its layout space, and
        // returns before setting any text. Any other value, negative included, is shown as decimal
        // text, e.g. 3 gives "3".
        if (this.val$count == 0) {
            SingleProductInformation.getTvAddToCart(this.this$0).setVisibility(View.INVISIBLE);
            return;
        }
        SingleProductInformation.getTvAddToCart(this.this$0).setVisibility(View.VISIBLE);
        SingleProductInformation.getTvAddToCart(this.this$0).setText(AppHelper.builderOf("").append(this.val$count).toString());
    }
}
