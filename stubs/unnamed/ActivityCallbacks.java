// Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks (library internal).
package unnamed;

import android.app.Application;

public abstract class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    // The token of the activity being recreated.
    public Object value;
}
