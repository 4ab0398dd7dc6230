// Stand-in for ML Kit's log-event builder (library internal).
package unnamed;

public class EventBuilder {
    public ModelType modelType;
    public MetadataHolder metadata;
}
