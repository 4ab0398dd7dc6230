// Stand-in for Material's SideSheetBehavior (only the state field h that the original build's shrunk name exposes).
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
    // The sheet's state (STATE_EXPANDED 3, STATE_HIDDEN 5...).
    public int h = 5;
}
