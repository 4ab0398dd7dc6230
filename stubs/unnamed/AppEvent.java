// Stand-in for Play services' ConnectionResult (library internal).
package unnamed;

public class AppEvent {
    public final int code;

    public AppEvent(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AppEvent{code=" + code + "}";
    }
}
