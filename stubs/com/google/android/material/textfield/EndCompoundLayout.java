// Stand-in for Material's EndCompoundLayout (package internal), with only the shrunk field W (end icon view).
package com.google.android.material.textfield;

import android.view.View;

public class EndCompoundLayout {
    public View W;

    public EndCompoundLayout(View endIconView) {
        this.W = endIconView;
    }
}
