// Stand-in for kotlinx.coroutines' JobNode (library internal).
package unnamed;

public abstract class HandlerNode {
    public JobOwner owner;

    public JobOwner getOwner() {
        return owner;
    }

    public boolean runsOnCancel() {
        return false;
    }

    public abstract void handle(Throwable error);
}
