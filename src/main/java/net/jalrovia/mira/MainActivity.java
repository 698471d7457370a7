/*
 * Hosts the app in a single XWalkView. onCreate registers the modules, applies the configured
 * orientation, sets view preferences, exposes a JSInterface as "nativeHydra", and loads either the
 * bundled index.html or REMOTE_URL. onStart and onStop forward lifecycle events to the page
 * through HydraSystem.
 */
package net.jalrovia.mira;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import net.jalrovia.hydra.js.JSInterface;
import net.jalrovia.hydra.modules.Modules;
import net.jalrovia.hydra.system.HydraSystem;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class MainActivity extends Activity {


    // XWalk

    private XWalkView mXWalkView;



    // Init

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Init our Hydra Modules and assign main activity

        Modules.init(this);
        // This must follow Modules.init because setOrientation uses Modules.ACTIVITY; the value 0
        // requests sensor orientation.
        HydraSystem.setOrientation(AppConfig.ORIENTATION);


        // Force disable animations


        XWalkPreferences.setValue("animatable-xwalk-view", false);


        // If required enable remote debugging by switching to false


        if(!AppConfig.LOCAL_BUNDLE)
            XWalkPreferences.setValue("remote-debugging", true);


        // Super Create


        super.onCreate(savedInstanceState);


        // No title


        requestWindowFeature( Window.FEATURE_NO_TITLE);



        // XWalk


        setContentView(R.layout.activity_main);
        mXWalkView = findViewById(R.id.activity_main);
        // The constructor sets the static view that every later send depends on, and the page
        // calls postMessage through the "nativeHydra" name.
        mXWalkView.addJavascriptInterface(new JSInterface(mXWalkView), "nativeHydra");
        mXWalkView.setBackgroundColor(Color.TRANSPARENT);
        mXWalkView.invalidate();



        // Load



        if(AppConfig.LOCAL_BUNDLE) mXWalkView.load("file:///android_asset/index.html", null);
        else mXWalkView.load(AppConfig.REMOTE_URL, null);





    }


    // Lifecycle

    @Override
    protected void onStart() {
        super.onStart();
        // This runs after super and sends "appActive" to the page.
        HydraSystem.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This sends "appInBackground" once the activity is no longer visible.
        HydraSystem.onStop();
    }

}
