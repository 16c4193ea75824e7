package android.support.v4.app;

/**
 * Test class path only: the two support-compat interfaces support-fragment's FragmentActivity
 * implements, for loading it under Glide (see android.arch.lifecycle.LifecycleOwner).
 */
public class ActivityCompat {

    public interface OnRequestPermissionsResultCallback {
    }

    public interface RequestPermissionsRequestCodeValidator {
    }
}
