// Stand-in for CameraX's camera characteristics source (library internal, renamed by the original build).
package unnamed;

public interface CameraCharacteristicsSource {
}
