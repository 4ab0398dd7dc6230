// Stand-in for AndroidX core's LocaleListCompat (library internal).
package unnamed;

import android.os.LocaleList;

public class LocaleListWrapper {
    public final LocaleList locales;

    public LocaleListWrapper(LocaleList locales) {
        this.locales = locales;
    }
}
