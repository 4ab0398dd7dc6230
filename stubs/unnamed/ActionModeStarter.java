// Stand-in for AppCompat's AppCompatDelegateImpl show-action-mode Runnable (library internal).
package unnamed;

public class ActionModeStarter {
    public final ActionModeHost host;

    public ActionModeStarter(ActionModeHost host) {
        this.host = host;
    }
}
