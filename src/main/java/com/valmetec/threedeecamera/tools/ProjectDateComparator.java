package com.valmetec.threedeecamera.tools;

import java.util.Comparator;

// Sorts projects by modification time, newest first
final class ProjectDateComparator implements Comparator<Project> {
    @Override
    public final int compare(Project a, Project b) {
        long av = a.modifiedTime;
        long bv = b.modifiedTime;
        // Compared rather than subtracted, so large file times cannot overflow an int.
        return av < bv ? 1 : av == bv ? 0 : -1;
    }
}
