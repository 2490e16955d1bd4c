package com.valmetec.threedeecamera.tools;

import java.util.Comparator;

// Sorts projects by modification time, newest first
final class ProjectDateComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        long av = ((Project) a).modifiedTime;
        long bv = ((Project) b).modifiedTime;
        return av < bv ? 1 : av == bv ? 0 : -1;
    }
}
