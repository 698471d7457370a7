/*
 * Handles "Social" messages. input dispatches on "fn" to a share helper, which tries to start a
 * native sharing app and opens a browser share page if starting it throws. It then replies with
 * jsModule "Social" and the request's "_id" so the page can match the reply. The init action does
 * nothing.
 */
package net.jalrovia.hydra.social;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import net.jalrovia.hydra.js.JSInterface;
import net.jalrovia.hydra.modules.BaseModule;
import net.jalrovia.hydra.modules.Modules;

import org.json.JSONException;
import org.json.JSONObject;

public class HydraSocial extends BaseModule {


    @Override
    public void input(JSONObject data) throws JSONException {
        String fn = data.getString("fn");
        switch(fn) {
            // An unrecognised fn is ignored and gets no reply.
            case "init":        initialize(); break;
            case "twitter":     shareTwitter(data); break;
            case "facebook":    shareFacebook(data); break;
        }
    }



    // Initialize

    private void initialize() {

    }


    // Share on Twitter

    private void shareTwitter(JSONObject data) throws JSONException {

        // For this action "params" is the plain text, whereas the other share action expects an
        // object holding "url".
        String tweetText = data.getString("params");

        // Try and open the twitter app, if not open in web

        try {
            Intent tweet = new Intent(Intent.ACTION_SEND);
            // This targets one explicit activity; if it is absent, startActivity throws and the
            // catch takes the browser path.
            tweet.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
            tweet.putExtra(Intent.EXTRA_TEXT, tweetText);
            Modules.ACTIVITY.startActivity(tweet);
        } catch(Exception e) {
            // The text is appended to the query exactly as received.
            String url = "https://twitter.com/intent/tweet?text=" + tweetText;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Modules.ACTIVITY.startActivity(browserIntent);
        }

        // Tell the app we're done

        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "Social");
        // "_id" is read only after sharing, so a missing id throws here and no reply is sent.
        output.put("_id", data.getString("_id"));
        JSInterface.send(output);

    }


    // Share on Facebook

    private void shareFacebook(JSONObject data) throws JSONException {

        // params must be an object, for example {"params":{"url":"..."}}, or getJSONObject throws.
        String shareURL = data.getJSONObject("params").getString("url");

        // Try and open the facebook app, if not open in web

        try {
            Intent fb = new Intent(Intent.ACTION_SEND);
            fb.setType("text/plain");
            fb.putExtra(Intent.EXTRA_TEXT, shareURL);
            // setPackage restricts resolution to that package; if it is not installed, the
            // exception leads to the browser fallback.
            fb.setPackage("com.facebook.katana");
            Modules.ACTIVITY.startActivity(fb);
        } catch(Exception e) {
            String url = "https://www.facebook.com/sharer/sharer.php?u=" + shareURL;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Modules.ACTIVITY.startActivity(browserIntent);
        }

        // Tell the app we're done

        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "Social");
        output.put("_id", data.getString("_id"));
        JSInterface.send(output);

    }



}
