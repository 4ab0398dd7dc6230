// Stand-in for a multi-kind library runnable (library internal, unidentified); kind 21 runs the holder's first callback.
package unnamed;

public class ViewAction implements Runnable {
    public final int kind;
    public final Object target;

    public ViewAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 21:
                Object callback = ((MenuCallbackHolder) target).first;
                if (callback instanceof Runnable) {
                    ((Runnable) callback).run();
                }
                break;
            default:
                break;
        }
    }
}
