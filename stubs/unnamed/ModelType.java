// Stand-in for ML Kit's model type enum (library internal, renamed by the original build).
package unnamed;

public enum ModelType {
    TYPE_THIN,
    TYPE_THICK
}
