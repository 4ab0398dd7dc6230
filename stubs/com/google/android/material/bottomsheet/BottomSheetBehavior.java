// Stand-in for Material's BottomSheetBehavior, with only the members the app reads (state, the drag helper, setStateInternal).
package com.google.android.material.bottomsheet;

import unnamed.DragHelper;

public class BottomSheetBehavior {
    public int state;
    public DragHelper viewDragHelper;

    public void setStateInternal(int state) {
        // Only stores the state; Material's version also notifies its registered callbacks.
        this.state = state;
    }
}
