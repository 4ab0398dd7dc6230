// Stand-in for AndroidX core's Consumer as the RequestExecutor reply target (library internal, renamed by the original build).
package unnamed;

public interface ResultCallback extends ValueConsumer {
}
