/*
 * Runnable that writes the given count into the activity's count text and sets its visibility:
 * invisible for zero, visible otherwise, so a count of 0 is still written but not shown.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class SearchProducts$16 implements Runnable {
    public final int count;
    public final SearchProducts this$0;

    public SearchProducts$16(SearchProducts this$0, int i) {
        this.this$0 = this$0;
        this.count = i;
    }

    public void run() {
        if (this.count == 0) {
            SearchProducts.getCountText(this.this$0).setVisibility(View.INVISIBLE);
            SearchProducts.getCountText(this.this$0).setText("" + this.count);
            return;
        }
        SearchProducts.getCountText(this.this$0).setVisibility(View.VISIBLE);
        SearchProducts.getCountText(this.this$0).setText("" + this.count);
    }
}
