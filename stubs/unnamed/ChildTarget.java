// Stand-in for kotlinx.coroutines' ChildJob (library internal, renamed by the original build).
package unnamed;

public interface ChildTarget {
    void onParentFailure(Object parent);
}
