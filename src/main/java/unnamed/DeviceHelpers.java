/*
 * Static helpers over Android framework calls. They copy camera EncoderProfiles into plain
 * snapshot objects, read a camera's recommended 10-bit dynamic range profile and map it through a
 * lookup table, and query accessibility nodes. They also read typed parcelable extras and fetch
 * this app's own PackageInfo. The methods share no state and can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.EncoderProfiles;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceHelpers {

    /**
     * Copies each audio and video profile into a snapshot object field by field, keeping the
     * framework's list order. An empty profile list gives an empty snapshot list, not null.
     */
    public static EncoderProfilesSnapshot buildEncoderProfiles(EncoderProfiles encoderProfiles) {
        int defaultDurationSeconds = encoderProfiles.getDefaultDurationSeconds();
        int recommendedFileFormat = encoderProfiles.getRecommendedFileFormat();
        List<EncoderProfiles.AudioProfile> audioProfiles = encoderProfiles.getAudioProfiles();
        ArrayList audioList = new ArrayList();
        for (EncoderProfiles.AudioProfile audioProfile : audioProfiles) {
            audioList.add(new AudioProfileSnapshot(audioProfile.getCodec(), audioProfile.getMediaType(), audioProfile.getBitrate(), audioProfile.getSampleRate(), audioProfile.getChannels(), audioProfile.getProfile()));
        }
        List<EncoderProfiles.VideoProfile> videoProfiles = encoderProfiles.getVideoProfiles();
        ArrayList videoList = new ArrayList();
        for (EncoderProfiles.VideoProfile videoProfile : videoProfiles) {
            videoList.add(new VideoProfileSnapshot(videoProfile.getCodec(), videoProfile.getMediaType(), videoProfile.getBitrate(), videoProfile.getFrameRate(), videoProfile.getWidth(), videoProfile.getHeight(), videoProfile.getProfile(), videoProfile.getBitDepth(), videoProfile.getChromaSubsampling(), videoProfile.getHdrFormat()));
        }
        return EncoderProfilesSnapshot.create(defaultDurationSeconds, recommendedFileFormat, audioList, videoList);
    }

    /**
     * Returns null when the characteristic is absent. The source must really be a
     * CameraCharacteristicsHolder, or the cast throws ClassCastException. A present value is used
     * as the key into DynamicRangeLookup.PROFILES.
     */
    public static DynamicRangeValue getDynamicRangeProfile(CameraCharacteristicsSource source) {
        CameraCharacteristics.Key<Long> key = CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE;
        CameraCharacteristicsHolder holder = (CameraCharacteristicsHolder) source;
        Long profile = (Long) holder.get(key);
        if (profile != null) {
            return (DynamicRangeValue) DynamicRangeLookup.PROFILES.get(profile);
        }
        return null;
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static Object getIntentExtra(Bundle bundle) {
        // The typed getParcelable returns null when the key is missing or holds something other
        // than an Intent.
        return bundle.getParcelable("android.intent.extra.INTENT", Intent.class);
    }

    public static Object getTicketExtra(Intent intent) {
        return intent.getParcelableExtra("ticket", Ticket.class);
    }

    public static PackageInfo getAppPackageInfo(PackageManager packageManager, Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 ask for no optional PackageInfo sections. A missing package reaches the
        // caller as NameNotFoundException.
        return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
    }
}
