package unnamed;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writes a ResultTuple as three named fields numbered 1 to 3.
 */
public final class ProtoEncoder implements Callback {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();
    public static final EncodedField LOG_EVENT_KEY;
    public static final EncodedField EVENT_COUNT;
    public static final EncodedField INFERENCE_DURATION_STATS;

    /**
     * obj must be a ResultTuple and obj2 an EncoderContext, or the casts throw ClassCastException.
     */
    public final void encode(Object obj, Object obj2) throws IOException {
        ResultTuple resultTuple = (ResultTuple) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        // Fields are written in the same order as their numbers 1, 2, 3.
        encoderContext.add(LOG_EVENT_KEY, resultTuple.state);
        encoderContext.add(EVENT_COUNT, resultTuple.count);
        encoderContext.add(INFERENCE_DURATION_STATS, resultTuple.stats);
    }

    static {
        // Each field gets its own one-entry map. Keep the numbers distinct and in step with
        // encode.
        HashMap hashMap = CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(1));
        LOG_EVENT_KEY = new EncodedField("logEventKey", CollectionUtil.readOnlyView(hashMap));
        HashMap hashMap2 = CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(2));
        EVENT_COUNT = new EncodedField("eventCount", CollectionUtil.readOnlyView(hashMap2));
        HashMap hashMap3 = CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(3));
        INFERENCE_DURATION_STATS = new EncodedField("inferenceDurationStats", CollectionUtil.readOnlyView(hashMap3));
    }
}
