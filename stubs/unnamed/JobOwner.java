// Stand-in for kotlinx.coroutines' JobSupport as a parent job (library internal).
package unnamed;

public interface JobOwner {
    boolean onChildFailure(Throwable error);
}
