// Stand-in for Material's dropdown end-icon click lambda (library internal).
package unnamed;

import android.view.View;

public final class DropdownClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public DropdownClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                ((EndIconDelegate) owner).toggleDropdown();
                break;
            default:
                break;
        }
    }
}
