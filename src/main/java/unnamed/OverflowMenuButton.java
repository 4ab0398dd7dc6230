/*
 * An image button for an action menu. A click shows the popup host's overflow menu, the tooltip
 * comes from the content description, and touches go to an OverflowTouchForwarder. It reports no
 * divider on either side. Whenever its frame changes, it keeps its background's ripple hotspot
 * centred on its content area.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.SoundEffectConstants;
import android.view.View;

public final class OverflowMenuButton extends TintedImageView implements ActionMenuChild {

    public final PopupHost popupHost;

    public OverflowMenuButton(PopupHost popupHost, Context context) {
        super(context, null, net.vellatro.R.attr.actionOverflowButtonStyle);
        this.popupHost = popupHost;
        setClickable(true);
        setFocusable(true);
        setVisibility(View.VISIBLE);
        setEnabled(true);
        TooltipHelper.setTooltip(this, getContentDescription());
        setOnTouchListener(new OverflowTouchForwarder(this, this));
    }

    @Override // ActionMenuChild
    public final boolean needsDividerBefore() {
        return false;
    }

    @Override // ActionMenuChild
    public final boolean needsDividerAfter() {
        return false;
    }

    @Override // TintedImageView, android.view.View
    public final boolean performClick() {
        // If an attached click listener handled the click, the menu is not opened. Otherwise the
        // click sound plays and the menu opens.
        if (super.performClick()) {
            return true;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        this.popupHost.showOverflowMenu();
        return true;
    }

    @Override // TintedImageView, android.view.View
    public final boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        Drawable drawable = getDrawable();
        Drawable background = getBackground();
        if (drawable != null && background != null) {
            int width = getWidth();
            int height = getHeight();
            // The hotspot is a square of side max(width, height) around the centre of the padded
            // content. Example: 48x40 with left padding 8 gives centre (28, 20) and bounds (4, -4,
            // 52, 44).
            int halfSize = Math.max(width, height) / 2;
            int horizontalExtent = (getPaddingLeft() - getPaddingRight()) + width;
            int verticalExtent = height + (getPaddingTop() - getPaddingBottom());
            int centerX = horizontalExtent / 2;
            int centerY = verticalExtent / 2;
            background.setHotspotBounds(centerX - halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize);
        }
        return changed;
    }
}
