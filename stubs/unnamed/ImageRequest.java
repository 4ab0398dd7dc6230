// Stand-in for ML Kit's input-image logging request (library internal).
package unnamed;

import java.util.Optional;

public class ImageRequest {
    public static TagList cachedLocales;
    public int width;
    public int height;
    public int mode;
    public Optional<String> preferred = Optional.empty();
    public ImageMeta fallback;
    public ImageSink sink;
}
