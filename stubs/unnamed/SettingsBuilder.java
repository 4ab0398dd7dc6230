// Stand-in for a camera library's settings builder (library internal, renamed by the original build).
package unnamed;

public interface SettingsBuilder {
}
