// Stand-in for a mutable boolean holder stored as int (library internal).
package unnamed;

public final class BooleanBox {
    public int value;
}
