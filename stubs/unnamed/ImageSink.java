// Stand-in for ML Kit's log event dispatcher (library internal, renamed by the original build).
package unnamed;

public interface ImageSink {
    void dispatch(ImageJob job);
}
