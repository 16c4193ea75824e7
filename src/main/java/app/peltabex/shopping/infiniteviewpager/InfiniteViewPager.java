/*
 * Lets callers use real page indexes while the underlying pager sits at a large virtual position
 * whenever the adapter is an InfinitePagerAdapter. setCurrentItem shifts the requested index by an
 * offset of getRealCount times 100. getCurrentItem folds the virtual position back with modulo
 * getRealCount. setAdapter then jumps to index 0 when it receives a non-null adapter.
 */
package app.peltabex.shopping.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InfiniteViewPager extends ViewPager {
    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0)
            return super.getCurrentItem();
        int realCurrent = super.getCurrentItem();
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) getAdapter();
            // With a real count of 5, virtual position 502 reads back as 2.
            return realCurrent % infiniteAdapter.getRealCount();
        } else {
            return realCurrent;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // An empty adapter gets the requested index unchanged, with no offset added.
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int offset = getOffsetAmount();
        item = item % getAdapter().getCount();
        super.setCurrentItem(item + offset, smoothScroll);
    }

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a real count of 5 this returns 500, so page 0 starts 100 full cycles away from position
     * 0; any other adapter gets 0.
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0)
            return 0;
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infiniteAdapter = (InfinitePagerAdapter) getAdapter();
            return infiniteAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null)
            setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }
}
