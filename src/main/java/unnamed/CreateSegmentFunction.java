/*
 * A two-argument callable reference to SemaphoreSupport.createSegment. Its invoke turns the first
 * argument into a long id and builds a new PermitSegment linked to the second argument, passing 0
 * as the third constructor argument.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CreateSegmentFunction extends FunctionReferenceImpl implements Function2 {
    /**
     * Shared instance whose arity 2 matches invoke's two parameters.
     */
    public static final CreateSegmentFunction INSTANCE = new CreateSegmentFunction(2, SemaphoreSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public final Object invoke(Object id, Object previous) {
        // id must be a Number and previous a PermitSegment or null, or the casts throw.
        long longValue = ((Number) id).longValue();
        PermitSegment segment = (PermitSegment) previous;
        int i = SemaphoreSupport.SEGMENT_SIZE;
        return new PermitSegment(longValue, segment, 0);
    }

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
