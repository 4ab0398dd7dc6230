// Stand-in for AndroidX core's ConfigurationCompat (library internal).
package unnamed;

import android.content.res.Configuration;

public final class LocaleHelper {
    public static LocaleListWrapper getLocales(Configuration configuration) {
        return new LocaleListWrapper(configuration.getLocales());
    }
}
