// Stand-in for a shaded Guava ImmutableList helper of ML Kit (library internal, renamed by the original build).
package unnamed;

public class TagHelper {
}
