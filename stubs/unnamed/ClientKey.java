// Stand-in for Play services' ApiKey (library internal).
package unnamed;

public final class ClientKey {
    public final String apiName;

    public ClientKey(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClientKey && ((ClientKey) other).apiName.equals(apiName);
    }

    @Override
    public int hashCode() {
        return apiName.hashCode();
    }
}
