// Stand-in for androidx.fragment's DialogFragment dismiss state (library internal, renamed by the original build).
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public class DismissHolder {
    public Dialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
}
