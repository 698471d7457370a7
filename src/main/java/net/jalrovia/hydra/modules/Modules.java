/*
 * Registry that maps names to module instances, which JSInterface.postMessage uses for routing. It
 * also holds the activity that modules use for services and intents. init must run before lookups
 * because the map starts empty.
 */
package net.jalrovia.hydra.modules;

import java.util.HashMap;
import java.util.Map;

import net.jalrovia.hydra.files.HydraFiles;
import net.jalrovia.hydra.social.HydraSocial;
import net.jalrovia.hydra.system.HydraSystem;
import net.jalrovia.mira.MainActivity;

public class Modules {

    // Variables

    public static MainActivity ACTIVITY;
    static Map<String, BaseModule> _list = new HashMap<>();


    // Init

    public static void init(MainActivity main) {
        // Modules are registered on the first init only, and later calls just replace ACTIVITY.
        if(ACTIVITY == null) {
            _list.put("System", new HydraSystem());
            _list.put("Files", new HydraFiles());
            _list.put("Social", new HydraSocial());
        }
        ACTIVITY = main;
    }

    public static BaseModule getModule(String name) {
        // Returns null for a name that has not been registered.
        return _list.get(name);
    }





}
