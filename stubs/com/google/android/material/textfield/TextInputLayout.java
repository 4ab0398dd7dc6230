// Stand-in for Material's TextInputLayout, with only the members the app uses (endLayout).
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public EndCompoundLayout endLayout;
    public Drawable errorIconDrawable;

    public TextInputLayout(Context context) {
        super(context);
        endLayout = new EndCompoundLayout(new ImageButton(context));
    }

    public void setEndIconVisible(boolean visible) {
        endLayout.endIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setErrorIconDrawable(Drawable drawable) {
        errorIconDrawable = drawable;
    }

    // The text field placed in the layout.
    public EditText getEditText() {
        // Scans the children for the first EditText; Material keeps the one field it took in
        // addView and throws if a second is added.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText editText) {
                return editText;
            }
        }
        return null;
    }
}
