// Stand-in for AppCompat's AppCompatDelegateImpl.ActionModeCallbackWrapperV9 (library internal).
package unnamed;

public class ActionModeCallbackHolder {
    // The wrapped ActionMode.Callback, and the delegate (ActionModeHost) that owns the mode.
    public Object callbackHolder;
    public Object delegate;
    public ActionMode activeMode;

    // onPrepareActionMode
    public boolean onActionModePrepared(ActionMode mode, MenuBuilder menu) {
        // Always returns true here; AppCompat's wrapper returns the wrapped callback's answer.
        activeMode = mode;
        return true;
    }

    // onDestroyActionMode
    public void onActionModeFinished(ActionMode mode) {
        if (activeMode == mode) {
            activeMode = null;
        }
    }
}
