// Stand-in for RecyclerView's StaggeredGridLayoutManager, with only the checkForGaps the app calls.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public boolean gapsPending;

    // Reports and clears a pending gap check.
    public boolean checkForGaps() {
        // No span is inspected here; RecyclerView's version looks for gaps among its children and
        // requests a new layout.
        boolean found = gapsPending;
        gapsPending = false;
        return found;
    }
}
