/*
 * Shared default constants: a fallback int box holding 0 and the optional requirement mode.
 */
package unnamed;

public abstract class PrefDefaults {
    public static final IntBox FALLBACK;

    public static final Requirement OPTIONAL_MODE;

    static {
        FALLBACK = ValueBoxes.ofInt(0);
        OPTIONAL_MODE = Requirement.OPTIONAL;
    }
}
