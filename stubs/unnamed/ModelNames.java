// Stand-in for ML Kit's model-name helper (library internal).
package unnamed;

public final class ModelNames {
    private ModelNames() {
    }

    public static ModelId of(String name) {
        return new ModelId(name);
    }
}
