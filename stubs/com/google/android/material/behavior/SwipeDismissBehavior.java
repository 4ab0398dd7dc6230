// Stand-in for Material's SwipeDismissBehavior: only the drag helper field that DispatchTask kind 21 reads.
package com.google.android.material.behavior;

import unnamed.DragHelper;

public class SwipeDismissBehavior {
    public DragHelper viewDragHelper;
}
