package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CreateSegmentFunction extends FunctionReferenceImpl implements Function2 {
    /**
     * Takes two arguments, matching the createSegment descriptor: a long id and the previous
     * segment.
     */
    public static final CreateSegmentFunction INSTANCE = new CreateSegmentFunction(2, SemaphoreSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Number and obj2 a PermitSegment or null, or the casts throw.
        long longValue = ((Number) obj).longValue();
        PermitSegment segment = (PermitSegment) obj2;
        int i = SemaphoreSupport.SEGMENT_SIZE;
        // New segment linked after the given one.
        return new PermitSegment(longValue, segment, 0);
    }

    public CreateSegmentFunction(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
