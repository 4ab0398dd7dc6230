// Stand-in for Material's Chip (only the members the app uses; Material is not a dependency).
package com.google.android.material.chip;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import unnamed.ChipAccessibilityDelegate;

public class Chip extends CheckBox {
    // The close icon's click listener, the touch helper, and whether the touch helper reports events.
    public View.OnClickListener onCloseIconClickListener;
    public final ChipAccessibilityDelegate touchHelper;
    public boolean touchHelperEnabled;

    public Chip(Context context) {
        super(context);
        touchHelper = new ChipAccessibilityDelegate(this);
    }
}
