/*
 * Callback type whose single method takes a non-null ResponseData result.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener {

    void OnResult(@NonNull ResponseData result);

}
