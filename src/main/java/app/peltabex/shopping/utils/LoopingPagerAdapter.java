package app.peltabex.shopping.utils;

/**
 * A pager adapter whose pages repeat. getCount() may be larger than the number of distinct pages;
 * getRealCount() is that number, so page p shows item p % getRealCount().
 */
public interface LoopingPagerAdapter {

    int getRealCount();
}
