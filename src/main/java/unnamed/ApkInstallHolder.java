/*
 * Reacts to clicks according to the kind given at construction; only kind 2 does anything.
 */
package unnamed;

import android.view.View;

import net.vellatro.activities.InstallApkSessionApi;

/**
 * Click listener that holds the update screen. Kind 2 (install button): downloads the new APK
 * and hands it to the package installer on a worker thread (TaskRunner kind 11).
 */
public final class ApkInstallHolder implements View.OnClickListener {
    public final int kind;
    public final InstallApkSessionApi api;

    public ApkInstallHolder(int kind, InstallApkSessionApi api) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2:
                // The button is disabled before the worker starts, so repeated taps do not start
                // more downloads while it stays off, and the status text shows that the download
                // is under way.
                api.installButton.setEnabled(false);
                api.statusTextView.setText("Téléchargement de la mise à jour...");
                new Thread(new TaskRunner(11, this)).start();
                break;
            default:
                break;
        }
    }
}
