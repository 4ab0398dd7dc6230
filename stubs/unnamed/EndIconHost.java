// Stand-in for Material's EndCompoundLayout as the end-icon delegates see it (library internal).
package unnamed;

import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconHost extends LinearLayout {
    public final TextInputLayout textInputLayout;

    public EndIconHost(TextInputLayout textInputLayout) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
    }
}
