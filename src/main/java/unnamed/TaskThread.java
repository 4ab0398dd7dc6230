/*
 * Runs one of four background jobs chosen by taskType: 0 asks for entry counts of the active
 * representations from a scan activity, 1 plays a sound at music volume, 2 checks permissions
 * after a splash delay, and any other type answers one request on a socket. target holds the
 * activity or socket the job works on; the no-argument constructor sets type 3 but leaves target
 * null, so a Socket must be assigned before start.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.LinkedHashMap;
import androidx.core.app.ActivityCompat;

import net.vellatro.activities.ScanActivity;
import net.vellatro.activities.SortiesActivity;
import net.vellatro.activities.SplashActivity;
import net.vellatro.classes.FApplication;

public final class TaskThread extends Thread {
    public final int taskType;
    public Object target;

    public TaskThread(AppActivity activity, int taskType) {
        super();
        this.taskType = taskType;
        target = activity;
    }

    public TaskThread() {
        super();
        taskType = 3;
    }

    @Override
    public void run() {
        String text;
        switch (taskType) {
            case 0: {
                ScanActivity activity = (ScanActivity) target;
                // The button is made unclickable for the duration of the request and re-enabled at
                // the end.
                activity.frequencyButton.setClickable(false);
                text = "";
                for (Object item : activity.app.getRepresentations()) {
                    Ticket ticket = (Ticket) item;
                    if (ticket.representationActive) {
                        if (text.length() != 0) {
                            text = text + ",";
                        }
                        // Active tickets are joined by commas as
                        // festival_spectacle_representation, e.g. tickets (1,2,3) and (1,4,5) give
                        // 1_2_3,1_4_5.
                        text = text + Integer.toString(ticket.festivalNum) + "_" + ticket.spectacleNum + "_" + ticket.representationNum;
                    }
                }
                // With no active ticket nothing is sent or shown.
                if (text.length() != 0) {
                    String params = "repres=" + text;
                    // A standalone master computes the count locally from the parsed query; a
                    // shared setup on port 80 posts to the control server's control path, and any
                    // other setup posts to the configured control URL.
                    if (activity.app.isStandalone() && activity.app.isMaster()) {
                        try {
                            text = activity.app.countControlled(AppUtils.parseQuery(params));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (activity.app.isSharing() && activity.app.getControlPort() == 80) {
                        text = AppUtils.postRequest(activity.app.getTimeout(), "http://" + activity.app.getControlServer() + "/control/loadfreq.php", params);
                    } else {
                        text = AppUtils.postRequest(activity.app.getTimeout(), activity.app.getControlUrl() + "/loadfreq.php", params);
                    }
                    String html = CommonUtils.concat("<b><font color=\"#ffffff\">Entr\u00e9es :</font> <font color=\"#2f1dd\">", text, "</font></b>");
                    try {
                        // The result is wrapped in HTML and shown through the UI thread.
                        activity.runOnUiThread(new ShowMessageRunnable(activity, html, 1));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                activity.frequencyButton.setClickable(true);
                break;
            }
            case 1: {
                SortiesActivity activity = (SortiesActivity) target;
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // Volume is the current music level over its maximum, e.g. 5 of 15 gives about
                // 0.33 for both channels.
                float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Plays the sound stored at key 1 once, with priority 1 and normal rate.
                activity.app.soundPool.play(activity.app.soundIds.get(1), volume, volume, 1, 0, 1.0F);
                break;
            }
            case 2: {
                SplashActivity activity = (SplashActivity) target;

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // The permission check below runs even when the wait is interrupted.
                } finally {
                    if (!SplashActivity.hasPermissions(activity, activity.permissions)) {
                        // Missing permissions are requested with request code 1; otherwise the
                        // splash moves straight to home.
                        ActivityCompat.requestPermissions(activity, activity.permissions, 1);
                    } else {
                        activity.goToHome();
                    }
                }
                break;
            }
            default: {
                Socket socket = (Socket) target;
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    // A request is a single line, module|query; at end of stream no reply is
                    // written before closing.
                    String line = in.readLine();
                    text = "";
                    if (line != null) {
                        int paramPos = line.indexOf("|");
                        // A line without a pipe gets an empty reply.
                        if (paramPos < 0) {
                            out.println("");
                        } else {
                            String module = line.substring(0, paramPos);
                            LinkedHashMap<String, String> params = AppUtils.parseQuery(line.substring(paramPos + 1));
                            // An empty or unknown module name replies with an empty line; e.g.
                            // ping.php|a=1 replies OK without using the parameters.
                            if (module.equals("")) {
                                text = "";
                            } else if (module.equals("control.php")) {
                                text = FApplication.instance.processPmt(params);
                            } else if (module.equals("representations_ouvertes.php")) {
                                text = FApplication.instance.listRepresentations(params);
                            } else if (module.equals("representation.php")) {
                                text = FApplication.instance.processRepresentation(params);
                            } else if (module.equals("loadfreq.php")) {
                                text = FApplication.instance.countControlled(params);
                            } else if (module.equals("ping.php")) {
                                text = "OK";
                            }
                            out.println(text);
                        }
                    }
                    socket.close();
                } catch (Exception e) {
                    // Errors are logged under the tag IMPORT when they carry a message, and the
                    // socket is closed regardless.
                    String message = e.getMessage();
                    if (message != null) {
                        Log.i("IMPORT", message);
                    }
                    try { socket.close(); } catch (Exception ignored) { }
                }
            }
        }
    }
}
