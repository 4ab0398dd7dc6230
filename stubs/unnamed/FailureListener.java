// Stand-in for Play services' OnFailureListener (com.google.android.gms.tasks).
package unnamed;

public interface FailureListener extends ExceptionSink {
}
