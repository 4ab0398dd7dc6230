// Stand-in for kotlinx.coroutines' ChildJob (library internal).
package unnamed;

public interface ChildTarget {
    void onParentFailure(Object parent);
}
