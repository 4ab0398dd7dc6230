// Stand-in for kotlin's TypeIntrinsics.beforeCheckcastToFunctionOfArity (library internal).
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ArityChecks {
    public static void requireArity(int arity, Object function) {
        // Only FunctionReferenceImpl passes here; Kotlin accepts any function of that arity.
        if (function != null && !(function instanceof FunctionReferenceImpl reference && reference.getArity() == arity)) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
    }
}
