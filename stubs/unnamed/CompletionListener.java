// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Completer, as CameraX's FutureChain names it (library internal).
package unnamed;

public class CompletionListener extends CompletionCallback {
    public boolean onFailure(Throwable cause) {
        return setException(cause);
    }
}
