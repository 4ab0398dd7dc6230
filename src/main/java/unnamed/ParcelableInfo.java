/*
 * Parcelable holding a code and three strings. Its CREATOR is a ParcelableCreator built with 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableInfo extends ParcelableBase {
    public int code;
    public String name;
    public String address;
    public String token;

    public static final Parcelable.Creator<ParcelableInfo> CREATOR = new ParcelableCreator(2);

    public ParcelableInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader returns a value that must be handed to finishObjectHeader after the
        // last field. Each field is written with its id: code as 2, then the strings as 3, 4 and
        // 5.
        int size = ParcelWriter.beginObjectHeader(dest, 20293);
        // The header for field 2 is written separately with 4, and the raw int follows it
        // directly.
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(code);
        ParcelWriter.writeString(dest, 0x3, name);
        ParcelWriter.writeString(dest, 0x4, address);
        ParcelWriter.writeString(dest, 0x5, token);
        ParcelWriter.finishObjectHeader(dest, size);
    }
}
