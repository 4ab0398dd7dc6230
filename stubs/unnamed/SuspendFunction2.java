// Stand-in for kotlin's Function2 (library internal, renamed by the original build).
package unnamed;

public interface SuspendFunction2 {
    Object invoke(Object first, Object second);
}
