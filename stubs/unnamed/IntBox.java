// Stand-in for a mutable int holder (library internal, renamed by the original build).
package unnamed;

public final class IntBox {
    public int value;
}
