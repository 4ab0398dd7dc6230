// Stand-in for Play services' OnFailureListener callback method (library internal, renamed by the original build).
package unnamed;

public interface ExceptionSink {
    void fail(Exception exception);
}
