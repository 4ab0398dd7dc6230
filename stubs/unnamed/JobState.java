// Stand-in for an ML Kit triple holder (library internal).
package unnamed;

public class JobState {
    public Object first;
    public Object second;
    public Object third;
    public Object meta;
    public ImageStage stage;
}
