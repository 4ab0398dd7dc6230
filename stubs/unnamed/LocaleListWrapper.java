// Stand-in for AndroidX core's LocaleListCompat (library internal, renamed by the original build).
package unnamed;

import android.os.LocaleList;

public class LocaleListWrapper {
    public final LocaleList locales;

    public LocaleListWrapper(LocaleList locales) {
        this.locales = locales;
    }
}
