// Stand-in for CameraX's CameraSelector.
package unnamed;

import java.util.LinkedHashSet;

public class LensSelector {
    public final LinkedHashSet<LensFilter> filters;

    public LensSelector(LinkedHashSet<LensFilter> filters) {
        this.filters = filters;
    }

    // The lens the last filter asks for; back when no filter names one.
    public int lensFacing() {
        int facing = LensFilter.LENS_FACING_BACK;
        // The last filter silently wins here; CameraSelector.getLensFacing throws
        // IllegalStateException on conflicting filters and gives null when no filter names a lens.
        for (LensFilter filter : filters) {
            facing = filter.lensFacing;
        }
        return facing;
    }
}
