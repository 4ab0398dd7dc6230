// Stand-in for Play services' ResolveAccountResponse (library internal).
package unnamed;

import android.os.IBinder;

public class AccountResponse {
    public final AppEvent status;
    public final IBinder binder;

    public AccountResponse(AppEvent status, IBinder binder) {
        this.status = status;
        this.binder = binder;
    }
}
