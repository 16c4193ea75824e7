/*
 * Runnable that writes a count, fixed at construction, into the activity's count text. A zero
 * count hides the view but still writes "0" into it, so the text is already current when a later
 * run shows it again.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class OffersActivity$14 implements Runnable {

    public final OffersActivity offersActivity;
    public final int count;

    public OffersActivity$14(OffersActivity offersActivity, int count) {
        this.offersActivity = offersActivity;
        this.count = count;
    }

    @Override
    public void run() {
        if (count == 0) {
            OffersActivity.getCountText(offersActivity).setVisibility(View.INVISIBLE);
            OffersActivity.getCountText(offersActivity).setText("" + count);
        } else {
            OffersActivity.getCountText(offersActivity).setVisibility(View.VISIBLE);
            OffersActivity.getCountText(offersActivity).setText("" + count);
        }

    }
}
