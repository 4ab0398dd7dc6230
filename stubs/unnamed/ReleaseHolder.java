// Stand-in for an AndroidX owner/token holder cleared by a posted runnable (library internal).
package unnamed;

public class ReleaseHolder {
    public Object owner;
    public Object token;
}
