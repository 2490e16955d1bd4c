/*
 * Names new scenes after the current second, adding a counter when more than one name is asked for
 * within the same second.
 */
package com.valmetec.threedeecamera.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Makes a new scene name from the date and time.
 */
public final class ProjectNameGenerator {
    private static String lastName = "";
    private static int sameNameCount = 0;

    public static synchronized String generate() {
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        if (name.equals(lastName)) {
            // Within one second the names run "name", "name_1", "name_2" and so on. lastName stays
            // as it is, so the count keeps rising until the second changes.
            return name + "_" + (++sameNameCount);
        }
        lastName = name;
        // The counter starts again from 0 on each new second. The method is synchronized, so
        // callers cannot get the same suffix.
        sameNameCount = 0;
        return name;
    }
}
