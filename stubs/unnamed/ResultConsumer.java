// Stand-in for CameraX's FutureCallback (library internal).
package unnamed;

public interface ResultConsumer {
    void setValue(Object value);

    void setFailure(Throwable cause);
}
