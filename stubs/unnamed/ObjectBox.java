// Stand-in for a mutable object holder (library internal).
package unnamed;

public final class ObjectBox {
    public Object value;
}
