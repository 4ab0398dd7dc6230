// Stand-in for a Play services AIDL interface (library internal).
package unnamed;

import android.os.IInterface;

// Also what DispatchTask kind 24 stores as the account accessor.
public interface ServiceApi extends IInterface, AccountAccessor {
}
