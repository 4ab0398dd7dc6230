/*
 * Wraps an int mode value with value equality, and keeps a fixed list of six instances for values
 * 0 through 5.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AfMode {
    public static final List MODES = CollectionsKt.listOf(new AfMode[]{
            new AfMode(
                    0
            ),
            new AfMode(
                    1
            ),
            new AfMode(
                    2
            ),
            new AfMode(
                    3
            ),
            new AfMode(
                    4
            ),
            new AfMode(
                    5
            )
    });
    public final int value;

    public AfMode(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hash both rest on value alone, so a new AfMode(3) equals the listed one and
        // lands in the same hash bucket.
        if (!(other instanceof AfMode)) {
            return false;
        } else {
            return this.value == ((AfMode) other).value;
        }
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "AfMode(value=" + this.value + ")";
    }
}
