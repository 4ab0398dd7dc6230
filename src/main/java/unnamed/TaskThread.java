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
        String str;
        switch (taskType) {
            case 0: {
                ScanActivity activity = (ScanActivity) target;
                activity.frequencyButton.setClickable(false);
                str = "";
                for (Object item : activity.app.getRepresentations()) {
                    Ticket ticket = (Ticket) item;
                    if (ticket.representationActive) {
                        if (str.length() != 0) {
                            str = str + ",";
                        }
                        str = str + Integer.toString(ticket.festivalNum) + "_" + ticket.spectacleNum + "_" + ticket.representationNum;
                    }
                }
                if (str.length() != 0) {
                    String params = "repres=" + str;
                    if (activity.app.isStandalone() && activity.app.isMaster()) {
                        try {
                            str = activity.app.countControlled(AppUtils.parseQuery(params));
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (activity.app.isSharing() && activity.app.getControlPort() == 80) {
                        str = AppUtils.postRequest(activity.app.getTimeout(), "http://" + activity.app.getControlServer() + "/control/loadfreq.php", params);
                    } else {
                        str = AppUtils.postRequest(activity.app.getTimeout(), activity.app.getControlUrl() + "/loadfreq.php", params);
                    }
                    String res = CommonUtils.concat("<b><font color=\"#ffffff\">Entr\u00e9es :</font> <font color=\"#2f1dd\">", str, "</font></b>");
                    try {
                        activity.runOnUiThread(new ShowMessageRunnable(activity, res, 1));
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
                float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                activity.app.soundPool.play((Integer) activity.app.settingsMap.get(1), volume, volume, 1, 0, 1.0F);
                break;
            }
            case 2: {
                SplashActivity activity = (SplashActivity) target;
                String[] perms = activity.permissions;

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    // The permission check below runs even when the wait is interrupted.
                } finally {
                    if (!SplashActivity.hasPermissions(activity, perms)) {
                        ActivityCompat.requestPermissions(activity, perms, 1);
                    } else {
                        activity.goToHome();
                    }
                }
                break;
            }
            default: {
                Socket s = (Socket) target;
                try {
                    FApplication application = FApplication.instance;
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                    String line = in.readLine();
                    str = "";
                    if (line != null) {
                        int paramPos = line.indexOf("|");
                        if (paramPos < 0) {
                            out.println("");
                        } else {
                            String module = line.substring(0, paramPos);
                            LinkedHashMap<String, String> params = AppUtils.parseQuery(line.substring(paramPos + 1));
                            if (module.equals("")) {
                                str = "";
                            } else if (module.equals("control.php")) {
                                str = application.processPmt(params);
                            } else if (module.equals("representations_ouvertes.php")) {
                                str = application.listRepresentations(params);
                            } else if (module.equals("representation.php")) {
                                str = application.processRepresentation(params);
                            } else if (module.equals("loadfreq.php")) {
                                str = application.countControlled(params);
                            } else if (module.equals("ping.php")) {
                                str = "OK";
                            }
                            out.println(str);
                        }
                    }
                    s.close();
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message != null) {
                        Log.i("IMPORT", message);
                    }
                    try { s.close(); } catch (Exception ignored) { }
                }
            }
        }
    }
}
