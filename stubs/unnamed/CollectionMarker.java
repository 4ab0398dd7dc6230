// Stand-in for kotlin's KMutableList marker (library internal, renamed by the original build).
package unnamed;

public interface CollectionMarker {
}
