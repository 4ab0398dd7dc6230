// Stand-in for Play services' GmsClientSupervisor connection config (library internal).
package unnamed;

public final class ServiceKey {
    public final String packageName;
    public final String action;

    public ServiceKey(String packageName, String action) {
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    public String toString() {
        return packageName + "/" + action;
    }
}
