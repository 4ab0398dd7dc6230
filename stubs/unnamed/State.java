// Stand-in for kotlinx.coroutines' NotCompleted state marker (library internal).
package unnamed;

public interface State {
}
