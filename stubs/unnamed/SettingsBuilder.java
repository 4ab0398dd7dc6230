// Stand-in for a camera library's settings builder (library internal).
package unnamed;

public interface SettingsBuilder {
}
