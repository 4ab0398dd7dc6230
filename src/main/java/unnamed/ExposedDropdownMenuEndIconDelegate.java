/*
 * Supplies the click, focus, touch and dismiss listeners for the end icon of a field whose
 * EditText must be an AutoCompleteTextView, and opens or closes its dropdown on toggles and
 * accessibility events. popupActive holds the intended open state and starts the animators when it
 * changes, while touchPending and lastTouchUptime keep one gesture from toggling twice.
 * setUpAnimators must run before setPopupActive or onAccessibilityEvent, and before
 * attachToEditText for a field without input type, because it creates the animators and fetches
 * the AccessibilityManager.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import net.vellatro.R;

public final class ExposedDropdownMenuEndIconDelegate extends EndIconDelegate {
    public final int showDuration;
    public final int hideDuration;
    public final TimeInterpolator interpolator;
    public final DropdownClickListener endIconClickListener = new DropdownClickListener(1, this);
    public final DropdownFocusListener focusChangeListener = new DropdownFocusListener(this, 1);
    public final DropdownTouchExplorationListener touchExplorationListener = new DropdownTouchExplorationListener(this);
    public AutoCompleteTextView autoCompleteTextView;
    public boolean dropDownFocusPending;
    public boolean popupActive;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public AccessibilityManager accessibilityManager;
    // Set when an accessibility event has just toggled the dropdown, so the following toggle is skipped.
    public boolean touchPending;
    // Uptime of the last toggle triggered by an accessibility event.
    public long lastTouchUptime = Long.MAX_VALUE;

    public ExposedDropdownMenuEndIconDelegate(EndIconHost view) {
        super(view);
        // Show and hide durations come from the same theme attribute, defaulting to 67 ms and 50
        // ms.
        showDuration = ThemeResources.getMotionDuration(view.getContext(), R.attr.motionDurationShort3, 67);
        hideDuration = ThemeResources.getMotionDuration(view.getContext(), R.attr.motionDurationShort3, 50);
        interpolator = ThemeResources.getMotionInterpolator(
                view.getContext(),
                R.attr.motionEasingLinearInterpolator,
                Interpolators.LINEAR
        );
    }

    @Override
    public boolean isIconSupported(int viewId) {
        return viewId != 0;
    }

    @Override
    public boolean isPopupActive() {
        return popupActive;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return endIconClickListener;
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public AccessibilityManager.TouchExplorationStateChangeListener getTouchExplorationListener() {
        return touchExplorationListener;
    }

    @Override
    public int getContentDescriptionRes() {
        return R.string.exposed_dropdown_menu_content_description;
    }

    @Override
    public int getIconRes() {
        return R.drawable.mtrl_dropdown_arrow;
    }

    @Override
    public void attachToEditText(EditText editText) {
        // Any other EditText type is rejected with a RuntimeException before listeners are
        // installed.
        if (!(editText instanceof AutoCompleteTextView autoCompleteTextView)) {
            throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
        }
        this.autoCompleteTextView = autoCompleteTextView;
        autoCompleteTextView.setOnTouchListener(
                new DropdownTouchListener(0, this)
        );
        autoCompleteTextView.setOnDismissListener(
                new DropdownDismissListener(this)
        );
        autoCompleteTextView.setThreshold(0);
        TextInputLayout textInputLayout = this.textInputLayout;
        textInputLayout.setErrorIconDrawable(null);

        // A field with no input type is not editable text, so with touch exploration on it is
        // hidden from accessibility; accessibilityManager must already be set at this point.
        if (editText.getInputType() == InputType.TYPE_NULL && accessibilityManager.isTouchExplorationEnabled()) {
            this.editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        textInputLayout.setEndIconVisible(true);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat accessibilityNodeInfo) {
        // A non-editable field is announced as a Spinner.
        if (!TextFieldChecks.isEditable(autoCompleteTextView)) {
            accessibilityNodeInfo.setClassName(Spinner.class.getName());
        }
        boolean showingHint;
        // API 26 and later read the hint flag from the platform node; earlier versions read it
        // from the compat boolean properties.
        if (Build.VERSION.SDK_INT >= 26) {
            showingHint = accessibilityNodeInfo.unwrap().isShowingHintText();
        } else {
            showingHint = accessibilityNodeInfo.getBooleanProperty(4);
        }
        if (showingHint) {
            accessibilityNodeInfo.setHintText(null);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only non-editable fields with accessibility enabled react.
        if (!accessibilityManager.isEnabled() || TextFieldChecks.isEditable(autoCompleteTextView)) {
            return;
        }
        // Focus events toggle only when popupActive says open but the popup is not showing,
        // bringing the two back in line; clicks always toggle.
        boolean toggleDropdown = (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                || event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED)
                && popupActive && !autoCompleteTextView.isPopupShowing();
        if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_CLICKED && !toggleDropdown) {
            return;
        }
        toggleDropdown();
        // Marks the toggle so the next toggleDropdown call within 300 ms is skipped.
        touchPending = true;
        lastTouchUptime = SystemClock.uptimeMillis();
    }

    @Override
    public void setUpAnimators() {
        // Both animators share one kind of update listener, running from 0 to 1 on show and from 1
        // to 0 on hide; only the hide animator gets an end listener.
        ValueAnimator showAnim = ValueAnimator.ofFloat(0f, 1f);
        showAnim.setInterpolator(interpolator);
        showAnim.setDuration(showDuration);
        showAnim.addUpdateListener(
                new ViewAlphaUpdater(0, this)
        );
        showAnimator = showAnim;

        ValueAnimator hideAnim = ValueAnimator.ofFloat(1f, 0f);
        hideAnim.setInterpolator(interpolator);
        hideAnim.setDuration(hideDuration);
        hideAnim.addUpdateListener(
                new ViewAlphaUpdater(0, this)
        );
        hideAnimator = hideAnim;
        hideAnim.addListener(new AnimatorEndListener(2, this));

        // Fetched here, so it is null until setUpAnimators runs.
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public void removeListeners() {
        View view = autoCompleteTextView;
        if (view != null) {
            view.setOnTouchListener(null);
            autoCompleteTextView.setOnDismissListener(null);
        }
    }

    public void setPopupActive(boolean active) {
        // Calls with the current value do nothing; a real change cancels the show animation and
        // starts the hide one.
        if (popupActive != active) {
            popupActive = active;
            showAnimator.cancel();
            hideAnimator.start();
        }
    }

    public void toggleDropdown() {
        // Does nothing before attachToEditText has stored the field.
        if (autoCompleteTextView == null) {
            return;
        }

        // A pending flag older than 300 ms no longer suppresses the toggle.
        long elapsed = SystemClock.uptimeMillis() - lastTouchUptime;
        // Negative elapsed time covers the initial Long.MAX_VALUE stamp. Example: an accessibility
        // toggle at 1000 ms and a call at 1100 ms gives 100, so the call is skipped and the flag
        // reset; a call at 1400 ms gives 400, the flag is cleared and the toggle proceeds.
        if (elapsed < 0 || elapsed > 300) {
            touchPending = false;
        }
        if (touchPending) {
            touchPending = false;
            return;
        }
        setPopupActive(!popupActive);
        // Opening also requests focus for the field before showing the list; closing just
        // dismisses it.
        if (popupActive) {
            autoCompleteTextView.requestFocus();
            autoCompleteTextView.showDropDown();
        } else {
            autoCompleteTextView.dismissDropDown();
        }
    }

    @Override
    public void refreshDropdown() {
        // An editable field that lost focus under touch exploration has its dropdown closed before
        // the delayed runnable is posted.
        if (accessibilityManager.isTouchExplorationEnabled() && TextFieldChecks.isEditable(autoCompleteTextView) && !editText.hasFocus()) {
            autoCompleteTextView.dismissDropDown();
        }
        autoCompleteTextView.post(new DelayedRunnable(15, this));
    }
}
