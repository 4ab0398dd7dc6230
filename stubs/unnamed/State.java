// Stand-in for kotlinx.coroutines' NotCompleted state marker (library internal, renamed by the original build).
package unnamed;

public interface State {
}
