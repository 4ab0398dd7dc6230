// Stand-in for a mutable boolean holder stored as int (library internal, renamed by the original build).
package unnamed;

public final class BooleanBox {
    public int value;
}
