// Stand-in for kotlin.random.Random, the base of AbstractPlatformRandom (library internal).
package unnamed;

public abstract class RandomBase {
    public final int flags;

    protected RandomBase(int flags) {
        this.flags = flags;
    }
}
