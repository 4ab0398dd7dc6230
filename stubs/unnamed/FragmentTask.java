// Stand-in for an androidx.fragment internal (library internal).
package unnamed;

public class FragmentTask {
    public Object fragment;
    public Object fragmentManager;

    public Object manager() {
        return fragmentManager;
    }
}
