// Stand-in for an AndroidX object switched active by a posted runnable (library internal).
package unnamed;

public class ActivityTask {
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
