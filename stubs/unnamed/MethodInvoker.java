// Stand-in for protobuf-lite's message builder (GeneratedMessageLite.Builder, one class per kind; library internal).
package unnamed;

public final class MethodInvoker {
    public final int kind;
    public final Object defaultInstance;

    public MethodInvoker(int kind, Object defaultInstance) {
        this.kind = kind;
        this.defaultInstance = defaultInstance;
    }
}
