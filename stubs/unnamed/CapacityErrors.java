// Stand-in for protobuf-lite's capacity overflow throw (library internal).
package unnamed;

public final class CapacityErrors {
    private CapacityErrors() {
    }

    public static void overflow() {
        throw new IllegalArgumentException("List capacity overflow");
    }
}
