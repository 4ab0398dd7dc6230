// Stand-in for ML Kit's log event dispatcher (library internal).
package unnamed;

public interface ImageSink {
    void dispatch(ImageJob job);
}
