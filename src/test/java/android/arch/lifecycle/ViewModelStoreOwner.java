package android.arch.lifecycle;

/** Test class path only, for loading support-fragment's Fragment under Glide: see LifecycleOwner. */
public interface ViewModelStoreOwner {
}
