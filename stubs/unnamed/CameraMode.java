// Stand-in for a camera library's control mode (library internal).
package unnamed;

public interface CameraMode {
}
