/*
 * Bridges the web page and the native modules. postMessage parses a JSON string from the page,
 * looks up the module named by "nativeModule" and passes it the whole object. send serializes a
 * map and asks the page to run Mobile.NativeCore.receive with it. xWalk is static and is only set
 * by the constructor, so a JSInterface must be built before send, sendError or reload is used.
 */
package net.jalrovia.hydra.js;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.jalrovia.hydra.modules.BaseModule;
import net.jalrovia.hydra.modules.Modules;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class JSInterface {

    // Variables

    public static XWalkView xWalk;
    public static Boolean created = false;



    // Init

    public JSInterface(XWalkView mXWalkView) {
        xWalk = mXWalkView;
        created = true;
    }



    // Receive from JS by looking at the specified module

    @JavascriptInterface
    public void postMessage(String message) throws JSONException {
        // A malformed message or a missing "nativeModule" key throws JSONException, which
        // propagates out of postMessage.
        JSONObject data = new JSONObject(message);
        BaseModule module = Modules.getModule(data.getString("nativeModule"));
        if(module != null) module.input(data);
        else Log.e("Module", "Module not found: " + data.getString("nativeModule"));
    }



    // Send to JS Engine

    public static void send(Map<String, Object> data) {
        final String jsonString = new JSONObject(data).toString();
        // evaluateJavascript is queued through post, so it runs on the view's thread whichever
        // thread calls send.
        xWalk.post(new Runnable() {
            @Override
            public void run() {
                // The guard makes this a no-op until the page defines Mobile.NativeCore, and
                // jsonString is inlined as a JS object literal.
                xWalk.evaluateJavascript("if (window.Mobile && window.Mobile.NativeCore) { Mobile.NativeCore.receive(" + jsonString + "); };", null);
            }
        });
    }

    // Global Errors

    public static void sendError(String errorString) {
        // For example, sendError("x") sends {"jsModule":"System","fn":"_error","message":"x"}.
        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "System");
        output.put("fn", "_error");
        output.put("message", errorString);
        send(output);
    }



    // Reload

    public static void reload() {
        xWalk.reload(0);
    }


}
