package unnamed;

import android.media.AudioManager;

import net.vellatro.activities.ScanActivity;
import net.vellatro.classes.FApplication;

public final class SoundPlayerThread extends Thread {

    public final int soundIndex;
    public final ScanActivity activity;

    public SoundPlayerThread(ScanActivity scanActivity, int soundIndex) {
        this.activity = scanActivity;
        this.soundIndex = soundIndex;
    }

    @Override
    public final void run() {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
        // The current music volume as a fraction of its maximum, e.g. 5 of 15 gives 0.33.
        float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        FApplication app = this.activity.app;
        // soundIds must hold a SoundPool id for soundIndex, or unboxing throws. Plays once
        // (loop 0) at normal rate with priority 1.
        app.soundPool.play(app.soundIds.get(this.soundIndex).intValue(), streamVolume, streamVolume, 1, 0, 1.0f);
    }
}
