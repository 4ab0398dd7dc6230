// Stand-in for AppCompat's MenuBuilder.Callback (library internal, renamed by the original build).
package unnamed;

public interface AnchorListener {
    void onAnchorReady(Anchor menu);
}
