// Stand-in for kotlinx.coroutines' JobSupportKt.unboxState (library internal).
package unnamed;

public final class StateBoxes {
    // A job's state wrapped so that it is not taken for a pending state.
    public static final class Box {
        public final Object state;

        public Box(Object state) {
            this.state = state;
        }
    }

    public static Object unbox(Object state) {
        return state instanceof Box box ? box.state : state;
    }
}
