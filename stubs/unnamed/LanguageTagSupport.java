// Stand-in for a shaded Guava ImmutableList support class of ML Kit (library internal).
package unnamed;

public final class LanguageTagSupport {
    public static final TagHelper HELPER = new TagHelper();
}
