// Stand-in for an ML Kit logging stage enum (library internal, renamed by the original build).
package unnamed;

public enum ImageStage {
    INPUT_IMAGE_CONSTRUCTION
}
