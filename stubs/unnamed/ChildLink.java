// Stand-in for kotlinx.coroutines' ChildHandle (library internal, renamed by the original build).
package unnamed;

public interface ChildLink {
    boolean childFailed(Throwable error);
}
