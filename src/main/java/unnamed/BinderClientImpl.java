/*
 * Joins BinderClient to ServiceApi, passing service, key and checksum unchanged to the base
 * constructor.
 */
package unnamed;

import android.os.IBinder;

public final class BinderClientImpl extends BinderClient implements ServiceApi {

    public BinderClientImpl( IBinder service, String key, int checkSum) {
        super(service, key, checkSum);
    }
}
