// Stand-in for an unidentified library enum (library internal).
package unnamed;

public enum Requirement {
    REQUIRED,
    OPTIONAL
}
