/*
 * Runnable that shows or hides the activity's badge text for a count fixed at construction. Unlike
 * the count text, a zero count only hides the badge and leaves its previous number in place.
 */
package app.peltabex.shopping.activities;

import android.view.View;

public class OffersActivity$15 implements Runnable {

    public final OffersActivity offersActivity;
    public final int count;

    public OffersActivity$15(OffersActivity offersActivity, int count) {
        this.offersActivity = offersActivity;
        this.count = count;
    }

    @Override
    public void run() {
        if (count == 0) {
            OffersActivity.getBadgeText(offersActivity).setVisibility(View.INVISIBLE);
        } else {
            OffersActivity.getBadgeText(offersActivity).setVisibility(View.VISIBLE);
            OffersActivity.getBadgeText(offersActivity).setText(Integer.toString(count));
        }
    }
}
