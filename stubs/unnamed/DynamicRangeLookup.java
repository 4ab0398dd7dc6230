// Stand-in for CameraX's DynamicRangeConversions (library internal): camera2 profile -> dynamic range.
package unnamed;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.HashMap;
import java.util.Map;

public final class DynamicRangeLookup {
    public static final Map<Long, DynamicRangeValue> PROFILES = new HashMap<>();

    static {
        PROFILES.put(DynamicRangeProfiles.STANDARD, new DynamicRangeValue(DynamicRangeValue.ENCODING_SDR, 8));
        PROFILES.put(DynamicRangeProfiles.HLG10, new DynamicRangeValue(DynamicRangeValue.ENCODING_HLG, 10));
        PROFILES.put(DynamicRangeProfiles.HDR10, new DynamicRangeValue(DynamicRangeValue.ENCODING_HDR10, 10));
        PROFILES.put(DynamicRangeProfiles.HDR10_PLUS, new DynamicRangeValue(DynamicRangeValue.ENCODING_HDR10_PLUS, 10));
        // Only these six profiles are mapped, so other Dolby Vision profiles that CameraX also
        // maps (the reference and power-optimised ones) give null here.
        PROFILES.put(DynamicRangeProfiles.DOLBY_VISION_10B_HDR_OEM, new DynamicRangeValue(DynamicRangeValue.ENCODING_DOLBY_VISION, 10));
        PROFILES.put(DynamicRangeProfiles.DOLBY_VISION_8B_HDR_OEM, new DynamicRangeValue(DynamicRangeValue.ENCODING_DOLBY_VISION, 8));
    }
}
