/*
 * Common root of the screens: it lifts StrictMode's thread restrictions for every screen and
 * exposes the back-press dispatcher through a final method.
 */
package unnamed;

import android.os.Bundle;
import android.os.StrictMode;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

/**
 * Root of the app's activities.
 */
public abstract class AppActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens talk to the control server from the UI thread (ping, lists, counters).
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // The policy is set before super.onCreate, so it already applies to anything the base
        // class does during creation.
        super.onCreate(savedInstanceState);
    }

    public final OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }
}
