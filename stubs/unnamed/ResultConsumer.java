// Stand-in for CameraX's FutureCallback (library internal, renamed by the original build).
package unnamed;

public interface ResultConsumer {
    void setValue(Object value);

    void setFailure(Throwable cause);
}
