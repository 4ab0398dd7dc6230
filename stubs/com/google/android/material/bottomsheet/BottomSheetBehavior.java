// Stand-in for Material's BottomSheetBehavior, with only the shrunk member names the first commit reads (P = state, Q = drag helper, F = setStateInternal).
package com.google.android.material.bottomsheet;

import unnamed.ViewPropertyCheck;

public class BottomSheetBehavior {
    public int P;
    public ViewPropertyCheck Q;

    public void F(int state) {
        P = state;
    }
}
