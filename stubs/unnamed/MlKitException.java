// Stand-in for ML Kit's MlKitException (com.google.mlkit.common).
package unnamed;

public class MlKitException extends Exception {
    /**
     * No error code, which ML Kit's MlKitException constructors require.
     */
    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
