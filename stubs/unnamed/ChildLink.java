// Stand-in for kotlinx.coroutines' ChildHandle (library internal).
package unnamed;

public interface ChildLink {
    boolean childFailed(Throwable error);
}
