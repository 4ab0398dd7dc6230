// Stand-in for AndroidX core's ConfigurationCompat (library internal, renamed by the original build).
package unnamed;

import android.content.res.Configuration;

public final class LocaleHelper {
    public static LocaleListWrapper getLocales(Configuration configuration) {
        return new LocaleListWrapper(configuration.getLocales());
    }
}
