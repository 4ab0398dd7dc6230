/*
 * Rebuilds a Ticket from a Parcel for the Android Parcelable machinery; the kind chosen at
 * construction selects the type, and only 17 is handled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creators. Kind 17: Ticket, read in the order of Ticket.writeToParcel.
 */
public final class ParcelCreator implements Parcelable.Creator<Ticket> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Ticket createFromParcel(Parcel in) {
        switch (kind) {
            case 17: {
                // Fields are read strictly in the order and type they were written, so adding or
                // moving one here without the same change in writeToParcel shifts every later
                // read. Booleans travel as ints, and any nonzero value reads as true.
                Ticket ticket = new Ticket();
                ticket.active = in.readInt() != 0;
                ticket.multiRate = in.readInt() != 0;
                ticket.mode = in.readInt();
                ticket.festivalNum = in.readInt();
                ticket.spectacleNum = in.readInt();
                ticket.representationNum = in.readInt();
                ticket.ticketNumber = in.readInt();
                ticket.status = in.readInt();
                ticket.message = in.readString();
                ticket.vendor = in.readString();
                ticket.label = in.readString();
                ticket.remark = in.readString();
                ticket.date = in.readString();
                ticket.unlimited = in.readInt() != 0;
                ticket.maxBillet = in.readInt();
                ticket.ticketsCharged = in.readInt();
                ticket.checked = in.readInt() != 0;
                ticket.representationActive = in.readInt() != 0;
                ticket.colorHex = in.readString();
                ticket.seller = in.readString();
                ticket.manual = in.readInt() != 0;
                ticket.checkedOnline = in.readInt() != 0;
                ticket.controlLevel = in.readInt();
                ticket.extraCount = in.readInt();
                return ticket;
            }
            default:
                // Any other kind fails at once instead of returning a half-read object.
                throw new IllegalStateException("ParcelCreator: kind " + kind);
        }
    }

    @Override
    public Ticket[] newArray(int size) {
        // Every slot of the new array starts null.
        return new Ticket[size];
    }
}
