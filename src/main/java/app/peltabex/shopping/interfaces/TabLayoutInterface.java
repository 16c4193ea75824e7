/*
 * Single no-argument callback, notifyRecyclerViewOfTabLayout, which implementers supply and
 * callers trigger.
 */
package app.peltabex.shopping.interfaces;

public interface TabLayoutInterface {
    void notifyRecyclerViewOfTabLayout();
}
