package unnamed;

public final class CreateSegmentFunction extends pa0 implements SuspendFunction2 {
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

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
