/*
 * Holds start and end insets and resolves them to left and right by direction: in RTL, end sets
 * left and start sets right. Integer.MIN_VALUE leaves that side unchanged, though start and end
 * are still stored.
 */
package unnamed;

public final class Insets {
    public boolean hasBeenSet;
    public boolean isRtl;
    public int end;
    public int left;
    public int right;
    public int start;
    public int top;
    public int bottom;

    public final void setRelative(int newStart, int newEnd) {
        start = newStart;
        end = newEnd;
        hasBeenSet = true;

        if (isRtl) {
            if (newEnd != Integer.MIN_VALUE) {
                left = newEnd;
            }
            if (newStart != Integer.MIN_VALUE) {
                right = newStart;
            }
        } else {
            if (newStart != Integer.MIN_VALUE) {
                left = newStart;
            }
            if (newEnd != Integer.MIN_VALUE) {
                right = newEnd;
            }
        }
    }
}
