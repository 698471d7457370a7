/*
 * Robolectric tests that drive the app's activity through the same bridge the page uses and check
 * what reaches the page. start builds the activity, finds its web view and the "nativeHydra"
 * interface object, and post feeds that object JSON requests. sent reads back the last script the
 * view evaluated. Tests that change the static AppConfig call start again to rebuild the activity,
 * and restore the value in finally so later tests see the defaults.
 */
package net.jalrovia.mira;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;

import net.jalrovia.hydra.js.JSInterface;
import net.jalrovia.hydra.modules.Modules;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private XWalkView view;
    private JSInterface bridge;


    // Start the app as the host does

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the bridge and first
        // page load already exist when each test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.activity_main);
        // The interface object is fetched from the view's shadow instead of being built here, so
        // requests take the path the page's calls take.
        bridge = (JSInterface) shadowOf(view).getJavascriptInterface("nativeHydra");
        // Work posted to the main looper during startup, such as the first message to the page,
        // runs only once the looper is idled.
        shadowOf(getMainLooper()).idle();
    }

    // What the page was last given

    private JSONObject sent() throws Exception {
        // Idling first lets queued replies reach the view before the script is read.
        shadowOf(getMainLooper()).idle();
        // Only the last evaluated script is kept, so a reply that is followed by a newer message
        // cannot be read back.
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The 8 skips the length of "receive(". For example, a script such as
        // receive({"fn":"appActive"}); leaves {"fn":"appActive"}.
        return new JSONObject(js.substring(js.indexOf("receive(") + 8, js.lastIndexOf(");")));
    }

    /**
     * Every request carries _id "7", which the tests look for in replies. A null params leaves the
     * key out, because org.json's put drops a key given null.
     */
    private void post(String module, String fn, Object params) throws Exception {
        bridge.postMessage(new JSONObject().put("nativeModule", module).put("fn", fn)
                .put("params", params).put("_id", "7").toString());
    }

    // Apps are looked up, and only a browser is installed

    private void browserOnly() {
        // The browser is a made-up component that exists only in the shadow package manager.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With activity checking on, an intent that no registered activity handles fails to start.
        // The share apps are then missing and the code under test has to fall back to the browser.
        shadowOf(activity.getApplication()).checkActivities(true);
    }


    // Start

    @Test
    public void startRegistersModulesAndBridgeAndLoadsLocalBundle() {
        assertNotNull(Modules.getModule("System"));
        assertNotNull(Modules.getModule("Files"));
        assertNotNull(Modules.getModule("Social"));
        assertNotNull(bridge);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("file:///android_asset/index.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void startLoadsRemoteUrlWithDebugging() {
        // start is called again after changing the config, since the activity built by the @Before
        // step used the old values.
        AppConfig.LOCAL_BUNDLE = false;
        AppConfig.REMOTE_URL = "http://localhost:8000/mira/html/";
        try {
            start();
            assertEquals("http://localhost:8000/mira/html/", shadowOf(view).getLastLoadedUrl());
            // XWalkPreferences keeps values in a static map, so this value stays set for later
            // tests in the same process.
            assertTrue(XWalkPreferences.getValue("remote-debugging"));
        } finally {
            AppConfig.LOCAL_BUNDLE = true;
        }
    }

    @Test
    public void startAppliesConfiguredOrientation() {
        // Config value 1 maps to landscape here, while orientationFollowsParams shows request
        // param 2 mapping to portrait.
        AppConfig.ORIENTATION = 1;
        try {
            start();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        } finally {
            AppConfig.ORIENTATION = 0;
        }
    }


    // Lifecycle and bridge

    @Test
    public void lifecycleTellsPage() throws Exception {
        // After startup the last message to the page is appActive; stopping the activity replaces
        // it with appInBackground.
        assertEquals("appActive", sent().getString("fn"));
        controller.stop();
        assertEquals("appInBackground", sent().getString("fn"));
    }

    @Test
    public void unknownModuleIsLoggedAndNothingSent() throws Exception {
        // The script is captured first so the test can show that the unknown module caused no new
        // evaluation.
        String before = shadowOf(view).getLastEvaluatedJavascript();
        post("Nope", "init", null);
        shadowOf(getMainLooper()).idle();
        // get(0) takes the first entry logged under the "Module" tag.
        assertEquals("Module not found: Nope", ShadowLog.getLogsForTag("Module").get(0).msg);
        assertEquals(before, shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void errorsAndReloadReachPage() throws Exception {
        JSInterface.sendError("boom");
        JSONObject error = sent();
        assertEquals("System", error.getString("jsModule"));
        assertEquals("_error", error.getString("fn"));
        assertEquals("boom", error.getString("message"));
        JSInterface.reload();
        // The view's shadow counts reloads, so exactly one call shows the reload reached the view.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }


    // System

    @Test
    public void domReadySendsDeviceInfo() throws Exception {
        post("System", "domReady", null);
        JSONObject info = sent();
        assertEquals("deviceInfo", info.getString("fn"));
        // Only the presence of the keys is checked, since their values depend on the emulated
        // device.
        for(String key : new String[] {"version", "systemName", "name", "model"}) assertTrue(info.has(key));
    }

    @Test
    public void reachabilityAnswersUnderId() throws Exception {
        post("System", "reachability", null);
        // sent is called twice with no new request between, so both calls read the same reply.
        assertEquals("7", sent().getString("_id"));
        // The shadow connectivity manager has an active network by default. Clearing it below
        // turns the reply to false.
        assertTrue(sent().getBoolean("reachable"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        post("System", "reachability", null);
        assertEquals(false, sent().getBoolean("reachable"));
    }

    @Test
    public void orientationFollowsParams() throws Exception {
        post("System", "orientation", 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void openURLStartsView() throws Exception {
        post("System", "openURL", "https://example.org/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());
    }

    @Test
    public void vibrateRunsForMilliseconds() throws Exception {
        post("System", "vibrate", 300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void toggleStatusBarSwitchesFullScreen() throws Exception {
        View decor = activity.getWindow().getDecorView();
        // false hides the status bar with the fullscreen flag, and true restores the visible
        // value.
        post("System", "toggleStatusBar", false);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        post("System", "toggleStatusBar", true);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }


    // Social

    @Test
    public void twitterSharesToAppOrBrowser() throws Exception {
        post("Social", "twitter", "hello");
        // Activity checking is off at this point, so the intent to the app is recorded even though
        // no such app is installed.
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android.PostActivity", tweet.getComponent().getClassName());
        assertEquals("hello", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("7", sent().getString("_id"));

        // Once only the browser resolves, the same request falls back to a web intent, with the
        // text carried in the query.
        browserOnly();
        post("Social", "twitter", "hello");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=hello", web.getDataString());
    }

    @Test
    public void facebookSharesToAppOrBrowser() throws Exception {
        JSONObject params = new JSONObject().put("url", "https://example.org/");
        post("Social", "facebook", params);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("7", sent().getString("_id"));

        browserOnly();
        post("Social", "facebook", params);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The page URL is placed into the u parameter as given, without encoding.
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://example.org/", web.getDataString());
        // The fallback still answers under the request's _id.
        assertEquals("7", sent().getString("_id"));
    }


    // Files

    @Test
    public void filesWriteAndReadBackOrSendError() throws Exception {
        post("Files", "write", new JSONObject().put("path", "notes.txt").put("data", "one\ntwo"));
        // A write reply carries only the _id, with no data.
        assertEquals("7", sent().getString("_id"));
        post("Files", "read", "notes.txt");
        // The newline survives the UTF-8 round trip intact.
        assertEquals("one\ntwo", sent().getString("data"));

        post("Files", "read", "never.txt");
        JSONObject error = sent();
        assertEquals("_error", error.getString("fn"));
        // The missing file raises an IOException, which is sent as a general error instead of a
        // reply, so no _id comes back.
        assertNull(error.opt("_id"));
    }

}
