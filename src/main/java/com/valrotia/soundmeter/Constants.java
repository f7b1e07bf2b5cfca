/*
 * Holds shared preference key names and a list of device id strings.
 */
package com.valrotia.soundmeter;

import java.util.Arrays;
import java.util.List;

public class Constants {

    // Shared preference variables etc
    public static final String SP_DISABLE_BACKGROUND_COLOR_CHANGES = "SP_DISABLE_BACKGROUND_COLOR_CHANGES";
    /**
     * Each key's stored string equals its constant name.
     */
    public static final String SP_FASTER_CHART_UPDATES = "SP_FASTER_CHART_UPDATES";
    public static final String SP_APP_OPEN_COUNT = "SP_APP_OPEN_COUNT";

    // Test device ids
    public static List<String> getTestDevices() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove ids.
        return Arrays.asList(
                "FB0E999594A4B3CCBA8944B414F70A29"
        );
    }

}
