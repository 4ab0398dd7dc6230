// Stand-in for firebase-components' OptionalProvider (library internal).
package unnamed;

public class ProvidedValue {
    public volatile Object provider = PendingState.EMPTY;
    public ValueListener listener;

    public ProvidedValue(ValueListener listener) {
        this.listener = listener;
    }
}
