// Stand-in for Play services' AIDL proxy base (library internal).
package unnamed;

import android.os.IBinder;

public class BinderClient {
    public final IBinder remote;
    public final String key;
    public final int checkSum;

    public BinderClient(IBinder remote, String key, int checkSum) {
        this.remote = remote;
        this.key = key;
        this.checkSum = checkSum;
    }

    public IBinder asBinder() {
        return remote;
    }
}
