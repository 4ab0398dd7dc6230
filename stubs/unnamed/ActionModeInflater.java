// Stand-in for AppCompat's SupportMenuInflater (library internal).
package unnamed;

import android.content.Context;
import android.view.MenuInflater;

public class ActionModeInflater extends MenuInflater {
    public ActionModeInflater(Context context) {
        super(context);
    }
}
