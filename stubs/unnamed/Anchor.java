// Stand-in for AppCompat's MenuBuilder (library internal, renamed by the original build).
package unnamed;

public class Anchor {
    public AnchorListener listener;
}
