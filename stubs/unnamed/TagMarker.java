// Stand-in for a shaded Guava ImmutableList marker of ML Kit (library internal, renamed by the original build).
package unnamed;

public class TagMarker {
}
