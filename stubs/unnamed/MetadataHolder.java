// Stand-in for ML Kit's log-event metadata (library internal).
package unnamed;

public class MetadataHolder {
    public final Codec info;

    public MetadataHolder(Codec info) {
        this.info = info;
    }
}
