/*
 * Numeric keypad view for the manual-input dialog; it adds nothing to KeyboardView and only passes
 * the context and XML attributes on.
 */
package net.vellatro.classes;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The numeric keypad of the manual-input dialog (layout promptkb, id keyboard_view).
 */
public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
