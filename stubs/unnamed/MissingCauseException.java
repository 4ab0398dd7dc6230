// Stand-in for the NullPointerException Kotlin throws for a null `cause!!` (library internal).
package unnamed;

public class MissingCauseException extends NullPointerException {
    public MissingCauseException() {
    }
}
