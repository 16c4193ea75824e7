package android.support.v4.app;

/**
 * Test class path only, for loading support-fragment's FragmentActivity (its superclass, from
 * support-compat) under Glide: see android.arch.lifecycle.LifecycleOwner.
 */
public class SupportActivity extends android.app.Activity implements android.arch.lifecycle.LifecycleOwner {
}
