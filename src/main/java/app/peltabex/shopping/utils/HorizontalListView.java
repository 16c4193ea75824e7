package app.peltabex.shopping.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list laid out left to right that scrolls sideways by dragging or flinging. Only the items that
 * are at least partly visible exist as children, so getChildAt(0) is the first visible item, not
 * item 0. A tap on an item goes to the OnItemClickListener with the item's adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter position of the first child. */
    private int firstPosition = 0;
    /** Set when the adapter or its data changed; the next layout rebuilds the children. */
    private boolean dataChanged = true;

    private final OverScroller scroller;
    private int flingLastX;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean stoppedFling;

    /** Moves the items one animation frame further along the fling. */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int dx = x - flingLastX;
                flingLastX = x;
                if (scrollItemsBy(dx)) {
                    scroller.forceFinished(true);
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Same adapter, new data: keep the first visible item where the list allows.
            scroller.forceFinished(true);
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            resetList();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the new adapter's items from the first one.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetList();
    }

    /**
     * No item is ever selected; taps are reported as clicks.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at the given position is the first one shown (as far as the end of
     * the list allows).
     */
    @Override
    public void setSelection(int position) {
        scroller.forceFinished(true);
        firstPosition = Math.max(0, position);
        dataChanged = true;
        requestLayout();
    }

    private void resetList() {
        scroller.forceFinished(true);
        firstPosition = 0;
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Items inflated without a parent have no layout params: as wide as their content, as
        // tall as the strip.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthMode == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : widthSize;

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without a fixed height the strip is as tall as its first item.
            int contentHeight = 0;
            if (adapter != null && adapter.getCount() > 0) {
                View first = getChildCount() > 0 ? getChildAt(0) : adapter.getView(0, null, this);
                if (first.getLayoutParams() == null) {
                    first.setLayoutParams(generateDefaultLayoutParams());
                }
                measureItem(first, MeasureSpec.UNSPECIFIED, 0);
                contentHeight = first.getMeasuredHeight();
            }
            height = Math.max(getSuggestedMinimumHeight(), contentHeight + getPaddingTop() + getPaddingBottom());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Measures an item for the given parent height spec (mode and size of the space inside the
     * padding).
     */
    private void measureItem(View child, int parentHeightMode, int parentHeight) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (parentHeightMode == MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
    }

    private void measureItem(View child) {
        measureItem(child, MeasureSpec.EXACTLY, Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int start = getPaddingLeft();
        if (dataChanged) {
            removeAllViewsInLayout();
            dataChanged = false;
            firstPosition = Math.min(firstPosition, Math.max(0, adapter.getCount() - 1));
        } else if (getChildCount() > 0) {
            start = getChildAt(0).getLeft();
        }

        // Existing children keep their scroll position and are measured and placed again side by
        // side, in case their size or the strip's height changed.
        int x = start;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child);
            layoutItem(child, x);
            x += child.getMeasuredWidth();
        }

        if (getChildCount() == 0 && firstPosition < adapter.getCount()) {
            addItem(firstPosition, 0, start);
        }
        fillAndClamp();
        invalidate();
    }

    private void layoutItem(View child, int left) {
        int top = getPaddingTop();
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /**
     * Gets the adapter's view for a position and adds it as child number index, its left edge at
     * x (or its right edge at x when alignRight).
     */
    private View addItem(int position, int index, int x) {
        return addItem(position, index, x, false);
    }

    private View addItem(int position, int index, int x, boolean alignRight) {
        View child = adapter.getView(position, null, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, lp, true);
        measureItem(child);
        layoutItem(child, alignRight ? x - child.getMeasuredWidth() : x);
        return child;
    }

    /**
     * Adds items to cover gaps at both ends, keeps the list from being dragged past its first or
     * last item, and drops items that are entirely out of sight.
     *
     * @return true when the list was stopped at one of its ends
     */
    private boolean fillAndClamp() {
        if (getChildCount() == 0) {
            return true;
        }
        removeInvisible();
        fill();
        int shift = edgeCorrection();
        if (shift != 0) {
            offsetItems(shift);
            fill();
        }
        removeInvisible();
        return shift != 0;
    }

    private void fill() {
        int leftEdge = getPaddingLeft();
        int rightEdge = getWidth() - getPaddingRight();
        int count = adapter.getCount();

        View last = getChildAt(getChildCount() - 1);
        int right = last.getRight();
        int position = firstPosition + getChildCount();
        while (right < rightEdge && position < count) {
            right = addItem(position, -1, right).getRight();
            position++;
        }

        int left = getChildAt(0).getLeft();
        while (left > leftEdge && firstPosition > 0) {
            firstPosition--;
            left = addItem(firstPosition, 0, left, true).getLeft();
        }
    }

    /**
     * How far the items must move so that the last item does not end before the right edge, and
     * the first item does not start after the left edge (this wins when all items fit).
     */
    private int edgeCorrection() {
        int leftEdge = getPaddingLeft();
        int rightEdge = getWidth() - getPaddingRight();
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        int shift = 0;
        if (firstPosition + getChildCount() == adapter.getCount() && last.getRight() < rightEdge) {
            shift = rightEdge - last.getRight();
        }
        if (firstPosition == 0 && first.getLeft() + shift > leftEdge) {
            shift = leftEdge - first.getLeft();
        }
        return shift;
    }

    private void removeInvisible() {
        int leftEdge = getPaddingLeft();
        int rightEdge = getWidth() - getPaddingRight();
        while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge) {
            removeViewInLayout(getChildAt(0));
            firstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
    }

    private void offsetItems(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
    }

    /**
     * Moves the content dx pixels to the left (negative: to the right).
     *
     * @return true when an end of the list stopped the move
     */
    private boolean scrollItemsBy(int dx) {
        if (adapter == null || getChildCount() == 0) {
            return true;
        }
        offsetItems(-dx);
        boolean stopped = fillAndClamp();
        invalidate();
        return stopped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                // A touch that only stops a fling is not a tap on an item.
                stoppedFling = !scroller.isFinished();
                scroller.forceFinished(true);
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                startDragIfMoved(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Already recorded by onInterceptTouchEvent, which sees every ACTION_DOWN first.
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                startDragIfMoved(ev.getX());
                if (dragging) {
                    int dx = (int) (lastX - ev.getX());
                    // The fraction left over is kept for the next move.
                    lastX -= dx;
                    scrollItemsBy(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        flingLastX = 0;
                        scroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        postOnAnimation(flingRunnable);
                    }
                } else if (!stoppedFling) {
                    clickItemAt(ev.getX(), ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void startDragIfMoved(float x) {
        if (!dragging && Math.abs(x - downX) > touchSlop) {
            dragging = true;
            lastX = x;
            // Keeps an enclosing vertical scroll view from taking over the sideways drag.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = firstPosition + i;
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }
}
