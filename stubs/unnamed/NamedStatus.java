// Stand-in for a library's named-status base, a symbol-like constant (library internal).
package unnamed;

public class NamedStatus {
    public final String name;

    public NamedStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
