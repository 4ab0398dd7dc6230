// Stand-in for Material's DropdownMenuEndIconDelegate.isEditable (library internal).
package unnamed;

import android.text.InputType;
import android.widget.EditText;

public final class TextFieldChecks {
    public static boolean isEditable(EditText editText) {
        // Null gives false in this stub; the library expects a non-null field.
        return editText != null && editText.getInputType() != InputType.TYPE_NULL;
    }
}
