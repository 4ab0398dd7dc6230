// Stand-in for a shaded Guava ImmutableList marker of ML Kit (library internal).
package unnamed;

public class TagMarker {
}
