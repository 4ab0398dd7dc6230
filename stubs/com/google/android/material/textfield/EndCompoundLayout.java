// Stand-in for Material's EndCompoundLayout (package internal), with only its end icon view.
package com.google.android.material.textfield;

import android.view.View;

public class EndCompoundLayout {
    public View endIconView;

    public EndCompoundLayout(View endIconView) {
        this.endIconView = endIconView;
    }
}
