// Stand-in for an AndroidX owner/token holder cleared by a posted runnable (library internal, renamed by the original build).
package unnamed;

public class ReleaseHolder {
    public Object owner;
    public Object token;
}
