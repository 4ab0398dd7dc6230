// Stand-in for the saved-state ClassLoaderCreators of AndroidX and Material, one per kind (library internal).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    // The reading side of the kinds is not part of the app.
    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        // Always throws, while the library creators build the saved state from the parcel.
        throw new UnsupportedOperationException("SavedStateCreator kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        return new Parcelable[size];
    }
}
