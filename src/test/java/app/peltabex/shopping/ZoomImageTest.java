/*
 * Opens the product page for Dove Soap, taps its image and follows the intent this starts into
 * ZoomImage. It checks that the pager holds one page per real image and that a double tap scales
 * the image by 2.5. The pager is measured and laid out by hand at 1080×1500, so that its first
 * page exists with a size and a fitted image matrix to read.
 */
package app.peltabex.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.peltabex.shopping.activities.SingleProductInformation;
import app.peltabex.shopping.utils.ZoomImage;

/** The product page's image opens the size's images full screen, one page each, zoomed by a double tap. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageTest {

    /**
     * The application context, used both for the sticky connectivity broadcast and for building
     * the product intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Called before the test for the backend that the product page loads Dove Soap from.
        StandIn.backend();
    }

    @Test
    public void showsTheSizesImagesOneAtATimeAndZooms() {
        // Dove Soap's 100 g has two pictures: the page passes both names (and three empty ones).
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // These are the same two extras that the wish list sends when it opens a product.
        Intent product = new Intent(context, SingleProductInformation.class)
                .putExtra("product_name", "Dove Soap").putExtra("shop_id", "4");
        SingleProductInformation page = Robolectric.buildActivity(SingleProductInformation.class, product).setup().get();
        // The image only opens the zoom screen after the product has loaded and its layout is
        // shown.
        StandIn.waitUntil(() -> page.productInformationMainLayout.getVisibility() == View.VISIBLE);
        page.productImage.performClick();
        Intent zoom = shadowOf(page).getNextStartedActivity();
        assertEquals(ZoomImage.class.getName(), zoom.getComponent().getClassName());

        ZoomImage screen = Robolectric.buildActivity(ZoomImage.class, zoom).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        // EXACTLY specs force the pager to 1080×1500, so its page fits the image into a known
        // size.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1500);
        assertEquals(2, pager.getAdapter().getCount());

        // Child 0 is the first image's page; the fitted scale is read before the tap so the zoom
        // can be checked as a ratio.
        ImageView image = (ImageView) pager.getChildAt(0);
        float fitted = scale(image);
        doubleTap(image);
        // A tolerance of 0.001 absorbs float rounding when the scale is multiplied.
        assertEquals(fitted * 2.5f, scale(image), 0.001f);
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale factor in the 3×3 matrix values.
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // The second press starts 100 ms after the first release, well inside the standard
        // double-tap timeout.
        long[][] events = {{t, MotionEvent.ACTION_DOWN}, {t + 50, MotionEvent.ACTION_UP},
                {t + 150, MotionEvent.ACTION_DOWN}, {t + 200, MotionEvent.ACTION_UP}};
        for (long[] e : events) {
            // An UP event takes its press's time as its down time: t+50 gives t, and t+200 gives
            // t+150.
            long down = e[1] == MotionEvent.ACTION_DOWN ? e[0] : e[0] - 50;
            // The point (540, 700) lies near the centre of the 1080×1500 page.
            MotionEvent event = MotionEvent.obtain(down, e[0], (int) e[1], 540, 700, 0);
            view.dispatchTouchEvent(event);
            // Each event is returned to the pool once it has been dispatched.
            event.recycle();
        }
    }
}
