/*
 * Base for native modules; input does nothing unless a subclass overrides it.
 */
package net.jalrovia.hydra.modules;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModule {

    public void input(JSONObject data) throws JSONException {}

}
