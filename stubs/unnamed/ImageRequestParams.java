// Stand-in for ML Kit's input-image log parameters (library internal).
package unnamed;

public class ImageRequestParams {
    public int width;
    public int height;
    public int quality;
    public int mode;
    public TagList locales;
    public Boolean enabled;
    public String value;
    public String tag;
    public String name;
}
