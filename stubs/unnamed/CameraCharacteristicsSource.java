// Stand-in for CameraX's camera characteristics source (library internal).
package unnamed;

public interface CameraCharacteristicsSource {
}
