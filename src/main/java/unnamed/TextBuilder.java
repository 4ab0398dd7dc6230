/*
 * Returns a new StringBuilder already holding first then second, ready for more appends.
 */
package unnamed;

/**
 * Starts a StringBuilder with two pieces of text.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder start(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
