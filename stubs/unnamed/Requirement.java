// Stand-in for an unidentified library enum (library internal, renamed by the original build).
package unnamed;

public enum Requirement {
    REQUIRED,
    OPTIONAL
}
