// Stand-in for Play services' SafeParcelable creators, one per kind (library internal).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    // The reading side of the kinds is not part of the app.
    @Override
    public Object createFromParcel(Parcel source) {
        // Always throws, where Play services' creators read the object back.
        throw new UnsupportedOperationException("ParcelableCreator kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        return new Parcelable[size];
    }
}
