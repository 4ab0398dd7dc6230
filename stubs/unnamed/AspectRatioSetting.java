// Stand-in for CameraX's AspectRatioStrategy.
package unnamed;

public class AspectRatioSetting {
    public static final int RATIO_4_3 = 0;
    public static final int FALLBACK_RULE_AUTO = 1;
    public static final AspectRatioSetting DEFAULT = new AspectRatioSetting(RATIO_4_3, FALLBACK_RULE_AUTO);
    public final int preferredAspectRatio;
    public final int fallbackRule;

    public AspectRatioSetting(int preferredAspectRatio, int fallbackRule) {
        this.preferredAspectRatio = preferredAspectRatio;
        this.fallbackRule = fallbackRule;
    }
}
