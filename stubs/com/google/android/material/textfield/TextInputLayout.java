// Stand-in for Material's TextInputLayout, with only the members the first commit uses (S = endLayout).
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public EndCompoundLayout S;
    public Drawable errorIconDrawable;

    public TextInputLayout(Context context) {
        super(context);
        S = new EndCompoundLayout(new ImageButton(context));
    }

    public void setEndIconVisible(boolean visible) {
        S.W.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setErrorIconDrawable(Drawable drawable) {
        errorIconDrawable = drawable;
    }

    // The text field placed in the layout.
    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText editText) {
                return editText;
            }
        }
        return null;
    }
}
