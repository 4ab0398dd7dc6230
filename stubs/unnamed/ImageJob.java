// Stand-in for ML Kit's input-image logging job (library internal).
package unnamed;

public class ImageJob {
    public Object state = new JobState();
    public ImageRequestParams params;
}
