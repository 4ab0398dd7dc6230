// Stand-in for CameraX's CameraXExecutors (library internal, renamed by the original build).
package unnamed;

public final class Schedulers {
    private static final Scheduler DIRECT = Runnable::run;

    private Schedulers() {
    }

    // directExecutor(): runs each task at once on the calling thread.
    public static Scheduler immediate() {
        return DIRECT;
    }
}
