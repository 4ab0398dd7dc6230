// Stand-in for an ML Kit logging stage enum (library internal).
package unnamed;

public enum ImageStage {
    INPUT_IMAGE_CONSTRUCTION
}
