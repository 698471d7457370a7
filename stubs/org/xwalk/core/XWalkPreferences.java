// Stand-in for Crosswalk's XWalkPreferences (served by no registry here): keeps each value by its key.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static boolean getValue(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

}
