// Stand-in for ML Kit's log-event metadata (library internal, renamed by the original build).
package unnamed;

public class MetadataHolder {
    public final Codec info;

    public MetadataHolder(Codec info) {
        this.info = info;
    }
}
