// Stand-in for kotlin's TypeIntrinsics.beforeCheckcastToFunctionOfArity (library internal, renamed by the original build).
package unnamed;

public final class ArityChecks {
    public static void requireArity(int arity, Object function) {
        if (function != null && !(function instanceof pa0 reference && reference.arity == arity)) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
