// Stand-in for AppCompat's AppCompatDelegateImpl show-action-mode Runnable (library internal, renamed by the original build).
package unnamed;

public class ActionModeStarter {
    public final ActionModeHost host;

    public ActionModeStarter(ActionModeHost host) {
        this.host = host;
    }
}
