// Stand-in for a mutable int holder (library internal).
package unnamed;

public final class IntBox {
    public int value;
}
