// Stand-in for CameraX's ResolutionStrategy (renamed by the original build).
package unnamed;

import android.util.Size;

public class ResolutionInfo {
    public final Size boundSize;

    public ResolutionInfo(Size boundSize) {
        this.boundSize = boundSize;
    }
}
