// Stand-in for Play services' OnFailureListener callback method (library internal).
package unnamed;

public interface ExceptionSink {
    void fail(Exception exception);
}
