/*
 * Dispatches first on the class of the owning screen, then on kind, so one kind number stands for
 * different boxes on the two screens, and an activity of any other class is ignored. Each rule
 * works only by changing sibling boxes. setChecked fires a box's listener when its state changes,
 * so when those boxes carry this listener too, one click can ripple. For example, checking master
 * on the simple screen checks standalone, whose handler unchecks box office and locks the number
 * field.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.vellatro.activities.ParametersActivity;
import net.vellatro.activities.SimpleConfigurationActivity;

/**
 * Mode check boxes of the two settings screens; the kind means a different box on each.
 * Simple settings: 0 box office and 1 standalone exclude each other (the box office number is
 * typed only for the first), 2 master and 3 sharing are standalone options that exclude each
 * other. Settings: 0 standalone shows the master and sharing boxes, 1 master and 2 sharing
 * exclude each other, 3 exit, 4 exit counting, 5 entry counting and 6 badge modes exclude each
 * other, 7 forced badge needs the badge mode.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final int kind;

    public CheckChangeListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (activity instanceof SimpleConfigurationActivity) {
            onSimpleChanged((SimpleConfigurationActivity) activity, isChecked);
        } else if (activity instanceof ParametersActivity) {
            onParametersChanged((ParametersActivity) activity, isChecked);
        }
    }

    private void onSimpleChanged(SimpleConfigurationActivity screen, boolean isChecked) {
        switch (kind) {
            case 0:
                // Unchecking box office also checks standalone, so these handlers never leave the
                // pair both unchecked.
                screen.autonomeCheckBox.setChecked(!isChecked);
                screen.guichetEditText.setEnabled(isChecked);
                break;
            case 1:
                screen.guichetCheckBox.setChecked(!isChecked);
                screen.guichetEditText.setEnabled(!isChecked);
                // Leaving standalone also clears master and sharing, which are only options of
                // standalone.
                if (!isChecked) {
                    screen.maitresseCheckBox.setChecked(false);
                    screen.partageCheckBox.setChecked(false);
                }
                break;
            case 2:
                // Checking master forces standalone on, while unchecking it changes nothing else;
                // sharing below works the same way.
                if (isChecked) {
                    screen.partageCheckBox.setChecked(false);
                    screen.autonomeCheckBox.setChecked(true);
                }
                break;
            case 3:
                if (isChecked) {
                    screen.maitresseCheckBox.setChecked(false);
                    screen.autonomeCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    private void onParametersChanged(ParametersActivity screen, boolean isChecked) {
        switch (kind) {
            case 0:
                // Unchecking standalone hides master and sharing and clears them, so no hidden box
                // stays checked.
                screen.maitresseCheck.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                screen.partageCheck.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    screen.maitresseCheck.setChecked(false);
                    screen.partageCheck.setChecked(false);
                }
                break;
            case 1:
                if (isChecked) {
                    screen.partageCheck.setChecked(false);
                }
                break;
            case 2:
                if (isChecked) {
                    screen.maitresseCheck.setChecked(false);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                if (isChecked) {
                    // The array index is kind - 3: kind 3 keeps exitModeCheck and kind 6 keeps
                    // badgeModeCheck, while kind 5 keeps countExitModeCheck at index 2 and
                    // unchecks the other three.
                    CheckBox[] modes = {screen.exitModeCheck, screen.countModeCheck, screen.countExitModeCheck, screen.badgeModeCheck};
                    for (int i = 0; i < modes.length; i++) {
                        if (i != kind - 3) {
                            modes[i].setChecked(false);
                        }
                    }
                } else if (kind == 6) {
                    screen.forceBadgeModeCheck.setChecked(false);
                }
                break;
            case 7:
                if (isChecked) {
                    screen.badgeModeCheck.setChecked(true);
                }
                break;
            default:
                break;
        }
    }
}
