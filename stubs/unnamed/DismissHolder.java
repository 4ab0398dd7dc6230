// Stand-in for androidx.fragment's DialogFragment dismiss state (library internal).
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public class DismissHolder {
    public Dialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
}
