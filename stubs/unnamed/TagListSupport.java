// Stand-in for a shaded Guava ImmutableList support class of ML Kit (library internal).
package unnamed;

public final class TagListSupport {
    public static final TagMarker MARKER = new TagMarker();
}
