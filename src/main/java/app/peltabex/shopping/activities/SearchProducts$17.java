/*
 * Runnable that shows the activity's badge text with the given count, e.g. 3 gives "3"; a count of
 * 0 only hides the badge and leaves its previous text in place.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SearchProducts$17 implements Runnable {
    public final int count;
    public final SearchProducts this$0;

    public SearchProducts$17(SearchProducts this$0, int i) {
        this.this$0 = this$0;
        this.count = i;
    }

    public void run() {
        if (this.count == 0) {
            SearchProducts.getBadgeText(this.this$0).setVisibility(View.INVISIBLE);
            return;
        }
        SearchProducts.getBadgeText(this.this$0).setVisibility(View.VISIBLE);
        SearchProducts.getBadgeText(this.this$0).setText(Integer.toString(this.count));
    }
}
