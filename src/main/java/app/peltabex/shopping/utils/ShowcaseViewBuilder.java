package app.peltabex.shopping.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.peltabex.shopping.R;

/**
 * A one-screen tutorial overlay: the screen is dimmed except for a circle around the target view,
 * with a ring around that circle, an optional marker drawable beside it and a block of title,
 * description and button placed above or below it (on the side with more room).
 *
 * <pre>
 * ShowcaseViewBuilder.init(activity).setTargetView(button).setBackgroundOverlayColor()
 *         .singleUse("9").setRingColor().setRingWidth(px)
 *         .setMarkerDrawable(arrow, Gravity.TOP).addCustomView(Gravity.CENTER_HORIZONTAL, ...)
 *         .setCustomViewMargin(px).show();
 * </pre>
 * With singleUse(id), show() does nothing once an overlay with that id has been shown.
 */
public class ShowcaseViewBuilder {

    private static final String PREFS_NAME = "showcase_view_builder";

    private final Activity activity;
    private View targetView;
    private int overlayColor = Color.TRANSPARENT;
    private int ringColor = Color.TRANSPARENT;
    private int ringWidth;
    private Drawable markerDrawable;
    private int markerGravity;
    private String singleUseId;
    private LinearLayout customView;
    private Button customButton;
    private int customViewMargin;
    private OverlayView overlay;

    private ShowcaseViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static ShowcaseViewBuilder init(Activity activity) {
        return new ShowcaseViewBuilder(activity);
    }

    /**
     * The view left visible inside the circle.
     */
    public ShowcaseViewBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Dims the rest of the screen with R.color.showcase_overlay.
     */
    public ShowcaseViewBuilder setBackgroundOverlayColor() {
        overlayColor = ContextCompat.getColor(activity, R.color.showcase_overlay);
        return this;
    }

    /**
     * Draws the ring in R.color.showcase_ring.
     */
    public ShowcaseViewBuilder setRingColor() {
        ringColor = ContextCompat.getColor(activity, R.color.showcase_ring);
        return this;
    }

    /**
     * Ring thickness in pixels.
     */
    public ShowcaseViewBuilder setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        return this;
    }

    /**
     * Shows this overlay at most once per install: the id is remembered when it is shown.
     */
    public ShowcaseViewBuilder singleUse(String id) {
        this.singleUseId = id;
        return this;
    }

    /**
     * A drawable placed just outside the ring on the given side (Gravity.TOP, BOTTOM, LEFT or
     * RIGHT) of the target.
     */
    public ShowcaseViewBuilder setMarkerDrawable(Drawable markerDrawable, int gravity) {
        this.markerDrawable = markerDrawable;
        this.markerGravity = gravity;
        return this;
    }

    /**
     * The text block shown with the highlight: a title, a description and a button. The gravity
     * aligns these inside the block, e.g. Gravity.CENTER_HORIZONTAL centres them.
     */
    public ShowcaseViewBuilder addCustomView(int gravity, String title, String description, String buttonText) {
        int padding = dp(16);

        customView = new LinearLayout(activity);
        customView.setOrientation(LinearLayout.VERTICAL);
        customView.setGravity(gravity);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        customView.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView descriptionView = new TextView(activity);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descriptionParams.topMargin = dp(8);
        customView.addView(descriptionView, descriptionParams);

        customButton = new Button(activity);
        customButton.setText(buttonText);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        customView.addView(customButton, buttonParams);
        return this;
    }

    /**
     * Gap in pixels between the ring and the text block.
     */
    public ShowcaseViewBuilder setCustomViewMargin(int margin) {
        this.customViewMargin = margin;
        return this;
    }

    /**
     * Listener for the text block's button.
     */
    public void setClickListenerOnView(View.OnClickListener listener) {
        if (customButton != null) {
            customButton.setOnClickListener(listener);
        }
    }

    /**
     * Puts the overlay over the whole window, unless this singleUse id was shown before.
     */
    public void show() {
        if (singleUseId != null) {
            SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (preferences.getBoolean(singleUseId, false)) {
                return;
            }
            preferences.edit().putBoolean(singleUseId, true).apply();
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity);
        if (customView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp(16);
            params.rightMargin = dp(16);
            overlay.addView(customView, params);
        }
        decorView.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay, if it is showing.
     */
    public void hide() {
        if (overlay != null) {
            ViewGroup parent = (ViewGroup) overlay.getParent();
            if (parent != null) {
                parent.removeView(overlay);
            }
            overlay = null;
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Draws the dimmed screen with its hole, the ring and the marker, and places the text block.
     * It takes every touch, so only the block's button can be used while it shows.
     */
    private class OverlayView extends FrameLayout {

        private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] targetLocation = new int[2];
        private final int[] ownLocation = new int[2];
        // Centre of the target and radius of the hole, in this view's coordinates.
        private float centerX;
        private float centerY;
        private float radius;

        OverlayView(Context context) {
            super(context);
            setClickable(true);
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(overlayColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(ringColor);
            ringPaint.setStrokeWidth(ringWidth);
        }

        private void locateTarget() {
            if (targetView == null) {
                centerX = getWidth() / 2f;
                centerY = getHeight() / 2f;
                radius = 0;
                return;
            }
            targetView.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            float width = targetView.getWidth();
            float height = targetView.getHeight();
            centerX = targetLocation[0] - ownLocation[0] + width / 2f;
            centerY = targetLocation[1] - ownLocation[1] + height / 2f;
            // The smallest circle that holds the whole target.
            radius = (float) Math.hypot(width, height) / 2f;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            locateTarget();
            if (customView == null || customView.getParent() != this) {
                return;
            }
            int blockHeight = customView.getMeasuredHeight();
            float outer = radius + ringWidth;
            int blockTop;
            if (centerY < getHeight() / 2f) {
                blockTop = (int) (centerY + outer + customViewMargin);
            } else {
                blockTop = (int) (centerY - outer - customViewMargin) - blockHeight;
            }
            blockTop = Math.max(0, Math.min(blockTop, getHeight() - blockHeight));
            int blockLeft = customView.getLeft();
            customView.layout(blockLeft, blockTop, blockLeft + customView.getMeasuredWidth(), blockTop + blockHeight);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            locateTarget();

            // Whole screen minus the circle: with even-odd filling the circle is left out.
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (radius > 0) {
                path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            }
            canvas.drawPath(path, overlayPaint);

            if (ringWidth > 0 && radius > 0) {
                // The stroke is centred on its circle, so the ring starts at the hole's edge.
                canvas.drawCircle(centerX, centerY, radius + ringWidth / 2f, ringPaint);
            }

            if (markerDrawable != null) {
                drawMarker(canvas);
            }
            super.dispatchDraw(canvas);
        }

        private void drawMarker(Canvas canvas) {
            int width = markerDrawable.getIntrinsicWidth() > 0 ? markerDrawable.getIntrinsicWidth() : dp(48);
            int height = markerDrawable.getIntrinsicHeight() > 0 ? markerDrawable.getIntrinsicHeight() : dp(48);
            float outer = radius + ringWidth;
            int left = (int) (centerX - width / 2f);
            int top = (int) (centerY - height / 2f);
            int vertical = markerGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = Gravity.getAbsoluteGravity(markerGravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (vertical == Gravity.TOP) {
                top = (int) (centerY - outer) - height;
            } else if (vertical == Gravity.BOTTOM) {
                top = (int) (centerY + outer);
            } else if (horizontal == Gravity.LEFT) {
                left = (int) (centerX - outer) - width;
            } else if (horizontal == Gravity.RIGHT) {
                left = (int) (centerX + outer);
            }
            markerDrawable.setBounds(left, top, left + width, top + height);
            markerDrawable.draw(canvas);
        }
    }
}
