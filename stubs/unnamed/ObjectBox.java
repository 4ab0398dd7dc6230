// Stand-in for a mutable object holder (library internal, renamed by the original build).
package unnamed;

public final class ObjectBox {
    public Object value;
}
