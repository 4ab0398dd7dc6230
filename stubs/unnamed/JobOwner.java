// Stand-in for kotlinx.coroutines' JobSupport as a parent job (library internal, renamed by the original build).
package unnamed;

public interface JobOwner {
    boolean onChildFailure(Throwable error);
}
