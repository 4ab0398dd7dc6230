// Stand-in for a shaded Guava ImmutableList helper of ML Kit (library internal).
package unnamed;

public class TagHelper {
}
