/*
 * Writes and reads UTF-8 text files in the files directory of Modules.ACTIVITY for the page. input
 * picks the operation from "fn", and each operation replies through answer, which echoes the
 * request's "_id". An IOException is sent as a general error instead, with no _id.
 */
package net.jalrovia.hydra.files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.jalrovia.hydra.js.JSInterface;
import net.jalrovia.hydra.modules.BaseModule;
import net.jalrovia.hydra.modules.Modules;

import org.json.JSONException;
import org.json.JSONObject;

public class HydraFiles extends BaseModule {


    @Override
    public void input(JSONObject data) throws JSONException {
        // An "fn" other than write or read is ignored and gets no reply.
        String fn = data.getString("fn");
        switch(fn) {
            case "write":       write(data); break;
            case "read":        read(data); break;
        }
    }



    // Write a text file

    private void write(JSONObject data) throws JSONException {
        // Here params is an object holding "path" and "data"; the path is resolved against the
        // files directory.
        JSONObject params = data.getJSONObject("params");
        File file = new File(Modules.ACTIVITY.getFilesDir(), params.getString("path"));
        try {
            // Files.write creates the file or truncates it, so the text replaces old content.
            Files.write(file.toPath(), params.getString("data").getBytes(StandardCharsets.UTF_8));
            answer(data, null);
        } catch(IOException e) {
            JSInterface.sendError(e.toString());
        }
    }


    // Read a text file

    private void read(JSONObject data) throws JSONException {
        // For read, params is the path string itself, not an object.
        File file = new File(Modules.ACTIVITY.getFilesDir(), data.getString("params"));
        try {
            answer(data, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch(IOException e) {
            JSInterface.sendError(e.toString());
        }
    }


    // Tell the app we're done, with the text read if any

    private void answer(JSONObject data, String text) throws JSONException {
        Map<String, Object> output = new HashMap<>();
        output.put("jsModule", "Files");
        output.put("_id", data.getString("_id"));
        // An empty file still yields "", so only a write reply lacks "data".
        if(text != null) output.put("data", text);
        JSInterface.send(output);
    }



}
