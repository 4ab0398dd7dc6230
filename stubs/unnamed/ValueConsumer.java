// Stand-in for androidx.core's Consumer (library internal name of the original build).
package unnamed;

public interface ValueConsumer {
    void accept(Object value);
}
