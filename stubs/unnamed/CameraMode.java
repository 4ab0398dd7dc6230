// Stand-in for a camera library's control mode (library internal, renamed by the original build).
package unnamed;

public interface CameraMode {
}
