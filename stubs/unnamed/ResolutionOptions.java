// Stand-in for CameraX's ResolutionSelector.
package unnamed;

/**
 * Has no allowed-resolution mode, unlike the library class.
 */
public class ResolutionOptions {
    public final AspectRatioSetting aspectRatio;
    public final ResolutionInfo resolution;
    public final Object filter;

    public ResolutionOptions(AspectRatioSetting aspectRatio, ResolutionInfo resolution, Object filter) {
        this.aspectRatio = aspectRatio;
        this.resolution = resolution;
        this.filter = filter;
    }
}
