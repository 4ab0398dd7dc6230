/*
 * Writes a ResultTuple into an EncoderContext as three named fields. Each field carries a FieldTag
 * number: 1, 2 or 3. The field descriptors are built once in the static initializer and shared
 * through the singleton INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class ProtoEncoder implements Callback {
    public static final ProtoEncoder INSTANCE = new ProtoEncoder();
    public static final EncodedField LOG_EVENT_KEY;
    public static final EncodedField EVENT_COUNT;
    public static final EncodedField INFERENCE_DURATION_STATS;

    /**
     * obj must be a ResultTuple and context an EncoderContext, or the casts throw ClassCastException.
     */
    public final void encode(Object obj, Object context) throws IOException {
        ResultTuple resultTuple = (ResultTuple) obj;
        EncoderContext encoderContext = (EncoderContext) context;
        // Fields are added in tag order 1 to 3, and each tuple value is passed as is.
        encoderContext.add(LOG_EVENT_KEY, resultTuple.state);
        encoderContext.add(EVENT_COUNT, resultTuple.count);
        encoderContext.add(INFERENCE_DURATION_STATS, resultTuple.stats);
    }

    static {
        // Each descriptor pairs a field name with a read-only single-entry map from FieldTag to
        // its number, so a name and its tag stay fixed together.
        LOG_EVENT_KEY = new EncodedField("logEventKey", CollectionUtil.readOnlyView(CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(1))));
        EVENT_COUNT = new EncodedField("eventCount", CollectionUtil.readOnlyView(CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(2))));
        INFERENCE_DURATION_STATS = new EncodedField("inferenceDurationStats", CollectionUtil.readOnlyView(CollectionUtil.singleEntryMap(FieldTag.class, new FieldTagValue(3))));
    }
}
