package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Analytics' page tracker (the obfuscated class the app calls):
 * no analytics service here, it records the events and pages tracked.
 */
public final class g {
    private static final g instance = new g();

    public final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public String accountId;

    /** the tracker */
    public static g a() {
        return instance;
    }

    /** starts tracking for the account */
    public void a(String accountId, Context context) {
        this.accountId = accountId;
    }

    /** an event: category, action, label */
    public void a(String category, String action, String label) {
        events.add(category + "/" + action + "/" + label);
    }

    /** a page view */
    public void a(String page) {
        pages.add(page);
    }
}
