/*
 * Collects up to five image names from the launching intent and pages through them with a
 * ViewPager, with one freshly built ZoomableImageView per page that Picasso fills. Inside each
 * view, a Matrix and a running zoom factor are the shared state: fitImage resets both, zoomBy
 * multiplies and clamps the zoom, a drag translates the matrix, and keepInside runs after every
 * zoom and drag to pull the image back into place. Touch events reach the scale detector first,
 * and reach the gesture detector only while no pinch is in progress. The pager asks
 * canScrollHorizontally whether the image still has room to move before it takes a swipe.
 */
package app.peltabex.shopping.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.peltabex.shopping.R;

/**
 * Full-screen product images (SingleProductInformation passes the image names of the shown
 * variant as "img1"…"img5"; empty names are skipped). One image per page: swipe for the next,
 * pinch or double-tap to zoom, drag to move a zoomed image.
 */
public class ZoomImage extends AppCompatActivity {

    /**
     * Filled once in onCreate, before the adapter is set, so getCount does not change afterwards.
     * Blank names are dropped, so page positions need not match key numbers: img1 "a", img2 "",
     * img3 "b" gives two pages, a then b.
     */
    private final ArrayList<String> imageNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.misc_title_product_images);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : new String[]{"img1", "img2", "img3", "img4", "img5"}) {
                String name = bundle.getString(key);
                if (name != null && !name.equals("")) {
                    imageNames.add(name);
                }
            }
        }

        ViewPager viewPager = findViewById(R.id.pager);
        // The adapter is set only after the list is complete, so the pager sees the final count on
        // its first layout.
        viewPager.setAdapter(new ImagePagerAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageNames.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's view is also its key object, so an identity comparison is enough to
            // match a page to its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view for every page; destroyItem removes it from the container and nothing is
            // reused.
            ZoomableImageView imageView = new ZoomableImageView(ZoomImage.this);
            Picasso.with(ZoomImage.this).load("https://simg.shop.example/" + imageNames.get(position))
                    .placeholder(R.drawable.loading).error(R.drawable.ic_app_transparent)
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * An image shown whole and centred, which pinch and double-tap enlarge up to MAX_ZOOM times
     * and a drag moves while enlarged. The image is never moved past its edges.
     */
    static class ZoomableImageView extends AppCompatImageView {

        /**
         * Relative to the fitted size, which counts as zoom 1, so the image never grows past four
         * times its fitted size.
         */
        private static final float MAX_ZOOM = 4f;
        private static final float DOUBLE_TAP_ZOOM = 2.5f;

        /**
         * Combines the fit scale, the zoom on top of it and the current offset; the zoom field
         * tracks only the factor above the fit.
         */
        private final Matrix imageMatrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private float zoom = 1f;

        ZoomableImageView(Context context) {
            super(context);
            // With the MATRIX scale type the view draws through the matrix given to setImageMatrix
            // instead of computing its own.
            setScaleType(ImageView.ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The scale factor is the change since the previous event, so successive calls
                    // multiply: 1.2 then 1.1 from zoom 1 gives 1.32.
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down lets GestureDetector go on to report the scroll and
                    // double tap of this gesture.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double tap toggles: any enlargement, even 1.3, returns to the fitted image,
                    // and only zoom 1 zooms in.
                    if (zoom > 1f) {
                        fitImage();
                    } else {
                        zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // At zoom 1 a drag does nothing here; canScrollHorizontally then reports false
                    // and the pager can take the swipe.
                    if (zoom <= 1f) {
                        return false;
                    }
                    // distanceX and distanceY are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    return true;
                }
            });
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // The matrix was computed for the previous drawable's size, so every new drawable,
            // placeholder or loaded image, is fitted afresh.
            fitImage();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Before the first layout the width is 0 and fitImage leaves the matrix reset; the
            // real fit happens here once the size is known.
            fitImage();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A pinch must not turn into a page swipe of the surrounding pager.
            if (event.getPointerCount() > 1 && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scaleDetector.onTouchEvent(event);
            // Leaving out the gesture detector during a pinch keeps the two-finger movement from
            // also being taken as a drag.
            if (!scaleDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            // Always consuming the event keeps the rest of the gesture coming to this view.
            return true;
        }

        /**
         * While enlarged, a drag moves the image until its edge shows; only then does the pager
         * take the swipe.
         */
        @Override
        public boolean canScrollHorizontally(int direction) {
            if (zoom <= 1f) {
                return false;
            }
            RectF bounds = imageBounds();
            // A negative direction asks about moving toward the left edge. The 0.5 px margin
            // absorbs float rounding after keepInside has pinned an edge, so a left of -0.3
            // already counts as at the edge.
            return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
        }

        /**
         * The whole image, scaled to fit the view and centred (zoom 1).
         */
        private void fitImage() {
            if (imageMatrix == null) {
                // Called from the ImageView constructor, before this class's fields exist.
                return;
            }
            Drawable drawable = getDrawable();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            zoom = 1f;
            imageMatrix.reset();
            if (drawable != null && viewWidth > 0 && viewHeight > 0
                    && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                // The smaller ratio keeps the whole image visible. Example: 1000 x 500 in a 400 x
                // 600 view gives min(0.4, 1.2) = 0.4, an image of 400 x 200, moved by (0, 200).
                float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                        (float) viewHeight / drawable.getIntrinsicHeight());
                imageMatrix.setScale(scale, scale);
                imageMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                        (viewHeight - drawable.getIntrinsicHeight() * scale) / 2f);
            }
            setImageMatrix(imageMatrix);
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            // The clamp keeps the zoom within 1 to MAX_ZOOM. Example: zoom 3 with factor 2 clamps
            // to 4, so only 4 / 3 is applied; at zoom 1 a pinch of 0.8 stays at 1 and applies 1,
            // leaving the image unchanged.
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
            float applied = newZoom / zoom;
            zoom = newZoom;
            // Scaling about the focus point keeps the spot under the fingers or the tap in place.
            imageMatrix.postScale(applied, applied, focusX, focusY);
            keepInside();
        }

        /**
         * Centres the image along a side where it is smaller than the view; elsewhere pulls it
         * back so no gap shows past its edge.
         */
        private void keepInside() {
            RectF bounds = imageBounds();
            float dx = 0, dy = 0;
            // Example: image width 300 in a 400 px view with left at 20 gives dx = 50 - 20 = 30,
            // which centres it.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            // Hands the adjusted matrix to the view so the next draw uses it.
            imageMatrix.postTranslate(dx, dy);
            setImageMatrix(imageMatrix);
        }

        /**
         * The drawable's rectangle in view coordinates; with no drawable it stays empty at the
         * origin.
         */
        private RectF imageBounds() {
            RectF bounds = new RectF();
            Drawable drawable = getDrawable();
            if (drawable != null) {
                bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageMatrix.mapRect(bounds);
            }
            return bounds;
        }
    }
}
