// Stand-in for ML Kit's model identity (library internal).
package unnamed;

public class ModelId {
    private final String value;

    public ModelId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
