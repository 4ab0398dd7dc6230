// Stand-in for a progress drawable of AndroidX/Material (library internal).
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class SpinnerDrawable extends Drawable {
    public boolean spinning;

    public void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }
}
