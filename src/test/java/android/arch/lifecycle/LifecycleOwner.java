package android.arch.lifecycle;

/**
 * Test class path only: the pre-AndroidX lifecycle type that com.android.support:support-fragment's
 * Fragment implements. The build puts support-fragment on the class path for Glide 3.7.0 (which
 * predates AndroidX) but none of its dependencies; the JVM then cannot load the classes that Glide's
 * RequestManagerRetriever refers to, and every Glide.with(activity) throws NoClassDefFoundError. On a
 * device the app's libraries are jetified instead. Nothing calls this type.
 */
public interface LifecycleOwner {
}
