// Stand-in for Play services' IAccountAccessor (com.google.android.gms.common.internal, library internal).
package unnamed;

import android.os.IInterface;

public interface AccountAccessor extends IInterface {
}
