// Stand-in for protobuf-lite's Internal.EnumVerifier instances (library internal).
package unnamed;

public final class EnumVerifiers {
    public static final Verifier COUNT_A = new Verifier(0, 2);
    public static final Verifier COUNT_B = new Verifier(0, 3);

    private EnumVerifiers() {
    }

    // Accepts the enum numbers from min to max.
    public static final class Verifier {
        public final int min;
        public final int max;

        public Verifier(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public boolean isInRange(int number) {
            return number >= min && number <= max;
        }
    }
}
