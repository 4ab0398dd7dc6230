// Stand-in for ML Kit's flags (library internal).
package unnamed;

public final class Flags {
    public static final int GUARDED_OPERATIONS_ENABLED = 1;
}
