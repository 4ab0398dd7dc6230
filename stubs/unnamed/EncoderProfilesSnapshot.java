// Stand-in for CameraX's EncoderProfilesProxy.ImmutableEncoderProfilesProxy (library internal).
package unnamed;

import java.util.List;

public class EncoderProfilesSnapshot {
    public final int durationSeconds;
    public final int fileFormat;
    public final List audioProfiles;
    public final List videoProfiles;

    private EncoderProfilesSnapshot(int durationSeconds, int fileFormat, List audioProfiles, List videoProfiles) {
        this.durationSeconds = durationSeconds;
        this.fileFormat = fileFormat;
        this.audioProfiles = audioProfiles;
        this.videoProfiles = videoProfiles;
    }

    public static EncoderProfilesSnapshot create(int durationSeconds, int fileFormat, List audioProfiles, List videoProfiles) {
        return new EncoderProfilesSnapshot(durationSeconds, fileFormat, audioProfiles, videoProfiles);
    }
}
