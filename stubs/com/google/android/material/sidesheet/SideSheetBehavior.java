// Stand-in for Material's SideSheetBehavior (only its state field).
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
    // The sheet's state (STATE_EXPANDED 3, STATE_HIDDEN 5...).
    public int state = 5;
}
