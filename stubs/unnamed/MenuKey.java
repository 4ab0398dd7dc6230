// Stand-in for kotlin's Continuation (library internal, renamed by the original build).
package unnamed;

public interface MenuKey {
}
