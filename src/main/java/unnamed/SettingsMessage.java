/*
 * Message type whose single default instance is created and registered with ConfigHandle when the
 * class loads; dispatchMethod hands out that instance, new instances, schema info or an invoker by
 * numeric id.
 */
package unnamed;

public final class SettingsMessage extends ConfigHandle implements ChannelListener {
    private static final SettingsMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new SettingsMessage();
        ConfigHandle.register(SettingsMessage.class, DEFAULT_INSTANCE);
    }
    private boolean enabledFlagA;
    private boolean enabledFlagB;
    private boolean enabledFlagC;
    /**
     * A new message starts with flags D and E true, other flags false, an empty name, index -1 and
     * empty unknown fields.
     */
    private boolean enabledFlagD = true;
    private boolean enabledFlagE = true;
    private String name = "";
    private ByteString unknownFields;
    private int index;
    private int countA;
    private int countB;
    private int countC;
    private int presentFlagsA;

    public SettingsMessage() {
        this.index = -1;
        this.unknownFields = ByteString.EMPTY;
    }

    @Override
    public Object dispatchMethod(int methodId, ConfigHandle shadowElement) {
        // Ids are shifted by one: 1 returns byte 1, 3 the schema info, 4 a new message, 5 an
        // invoker bound to the default instance and 6 the default instance; 2 and any other id
        // give null.
        switch (methodId - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objects = new Object[15];
                objects[0] = "";
                objects[1] = "";
                objects[2] = "";
                objects[3] = "";
                objects[4] = EnumVerifiers.COUNT_A;
                objects[5] = "";
                objects[6] = "";
                objects[7] = "";
                objects[8] = "";
                objects[9] = "";
                objects[10] = "";
                objects[11] = EnumVerifiers.COUNT_B;
                objects[12] = "";
                objects[13] = EnumVerifiers.COUNT_B;
                objects[14] = "";
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new SettingsMessage();
            }
            case 4: {
                return new MethodInvoker(27, DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            default: {
                return null;
            }
        }
    }
}
