// Stand-in for androidx.activity's ComponentActivity back-press fallback (library internal).
package unnamed;

public class FragmentExecutor {
    public final Runnable superOnBackPressed;

    public FragmentExecutor(Runnable superOnBackPressed) {
        this.superOnBackPressed = superOnBackPressed;
    }

    public static void execute(FragmentExecutor executor) {
        executor.superOnBackPressed.run();
    }
}
