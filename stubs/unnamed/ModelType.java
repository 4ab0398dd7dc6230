// Stand-in for ML Kit's model type enum (library internal).
package unnamed;

public enum ModelType {
    TYPE_THIN,
    TYPE_THICK
}
