/*
 * Handles "System" messages and app events. input dispatches on "fn" to helpers that use
 * Modules.ACTIVITY to query services, start intents, change orientation or toggle the status bar.
 * The reachability action replies with its "_id" echoed, and the other actions send no reply. The
 * static methods setOrientation, onStart and onStop are also called directly by the activity, and
 * sending requires JSInterface to have been constructed first.
 */
package net.jalrovia.hydra.system;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import net.jalrovia.hydra.js.JSInterface;
import net.jalrovia.hydra.modules.BaseModule;
import net.jalrovia.hydra.modules.Modules;

import org.json.JSONException;
import org.json.JSONObject;

public class HydraSystem extends BaseModule {


    @Override
    public void input(JSONObject data) throws JSONException {
        String fn = data.getString("fn");
        // An unmatched fn is ignored. If "params" has the wrong type, getInt or getBoolean throws
        // JSONException before the helper runs.
        switch(fn) {
            case "init":                initialize(); break;
            case "domReady":            domReady(); break;
            // The "_id" is passed through so the page can match the reply to its request.
            case "reachability":        checkReachability(data.getString("_id")); break;
            case "orientation":         setOrientation(data.getInt("params")); break;
            case "openURL":             openURL(data.getString("params")); break;
            case "vibrate":             vibrate(data.getInt("params")); break;
            case "toggleStatusBar":     toggleStatusBar(data.getBoolean("params")); break;
        }
    }



    // Initialize

    private void initialize() {

    }


    // DomReady

    private void domReady() throws JSONException{

        // Broadcast some useful information about the system

        Map<String, Object> output = new HashMap<>();
        // This push has no "_id"; the page recognises it by fn "deviceInfo", and model joins
        // manufacturer and model with a space.
        output.put("jsModule", "System");
        output.put("fn", "deviceInfo");
        output.put("version", Build.VERSION.RELEASE);
        output.put("systemName", Build.DEVICE);
        output.put("name", Build.PRODUCT);
        output.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        JSInterface.send(output);

    }




    // Check Reachability

    private void checkReachability(String id) {
        ConnectivityManager connectivityManager = (ConnectivityManager) Modules.ACTIVITY.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The value is false when there is no active network (null) or when the active network is
        // not connected.
        Boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "System");
        output.put("_id", id);
        output.put("reachable", connected);
        JSInterface.send(output);
    }


    // Set orientation

    public static void setOrientation(int orientation) {
        // The codes are 0 for sensor, 1 for landscape and 2 for portrait; any other value leaves
        // the requested orientation unchanged.
        switch(orientation) {
            case 0: Modules.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); break;
            case 1: Modules.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
            case 2: Modules.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
        }
    }


    // Open URL

    private void openURL(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Modules.ACTIVITY.startActivity(browserIntent);
    }


    // Vibrate

    private void vibrate(int time) {
        Vibrator v = (Vibrator) Modules.ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        // The int is widened to the long millisecond duration that Vibrator takes; for example,
        // 200 vibrates for 200 ms.
        v.vibrate(time);
    }


    // Toggle Native Status Bar

    private void toggleStatusBar(Boolean show) {

        final Boolean hide = !show;
        final Activity activity = Modules.ACTIVITY;
        // Window and decor changes are made on the activity's UI thread, not on the thread that
        // called input.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below Jelly Bean this uses window fullscreen flags; newer versions use system UI
                // visibility and also hide or show the action bar.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if(hide) {
                        activity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN );

                    } else {
                        activity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
                    }
                } else {
                    View decorView = activity.getWindow().getDecorView();
                    ActionBar actionBar = activity.getActionBar();
                    if(hide) {
                        // setSystemUiVisibility replaces all visibility flags at once, so only the
                        // fullscreen flag remains set.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        if(actionBar != null) actionBar.hide();
                    }
                    else {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        if(actionBar != null) actionBar.show();
                    }

                }
            }
        });

    }


    // Activity lifecycle

    public static void onStart() {
        // This tells the page that the app is in the foreground. MainActivity creates JSInterface
        // in onCreate, before onStart, so xWalk is already set.
        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "System");
        output.put("fn", "appActive");
        JSInterface.send(output);
    }

    public static void onStop() {
        // This is the counterpart of onStart and tells the page that the app went to the
        // background.
        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "System");
        output.put("fn", "appInBackground");
        JSInterface.send(output);
    }


}
