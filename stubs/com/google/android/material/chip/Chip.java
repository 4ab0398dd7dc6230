// Stand-in for Material's Chip (only the members the first commit uses; Material is not a dependency).
package com.google.android.material.chip;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import unnamed.ChipAccessibilityDelegate;

public class Chip extends CheckBox {
    // The close icon's click listener, the touch helper, and whether the close icon shows.
    public View.OnClickListener a0;
    public final ChipAccessibilityDelegate k0;
    public boolean l0;

    public Chip(Context context) {
        super(context);
        k0 = new ChipAccessibilityDelegate(this);
    }
}
