// Stand-in for an ML Kit logging metadata string (library internal).
package unnamed;

public class ImageMeta {
    public String value;

    public ImageMeta(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
