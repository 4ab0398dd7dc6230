/*
 * Checked exception that carries an integer error code alongside its message and cause.
 */
package unnamed;

/** Exception transportant un code d'erreur. */
public final class ErrorCodeException extends Exception {
  public final int errorCode;

  public ErrorCodeException(int errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }
}
