// Stand-in for CameraX's ResolutionStrategy.
package unnamed;

import android.util.Size;

/**
 * Keeps no fallback rule, unlike the library class.
 */
public class ResolutionInfo {
    public final Size boundSize;

    public ResolutionInfo(Size boundSize) {
        this.boundSize = boundSize;
    }
}
