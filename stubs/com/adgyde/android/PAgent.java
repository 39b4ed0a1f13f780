// Stand-in for the AdGyde analytics agent (not served): it keeps every call it is told, in order,
// so that they can be read back.
package com.adgyde.android;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public final class PAgent {

    private static final List<String> calls = new ArrayList<>();

    private PAgent() {
    }

    /**
     * The AdGyde agent reports events to its service, but this stub only appends a text form of
     * each call to a list.
     */
    private static synchronized void record(String call) {
        calls.add(call);
    }

    public static void onEvent(String eventId) {
        record("onEvent(" + eventId + ")");
    }

    public static void onEvent(String eventId, HashMap<String, String> params) {
        record("onEvent(" + eventId + ", " + new TreeMap<>(params) + ")");
    }

    public static void onEvent(String eventId, HashMap<String, String> params, boolean unique) {
        record("onEvent(" + eventId + ", " + new TreeMap<>(params) + ", " + unique + ")");
    }

    public static void onRevenue(int amount) {
        record("onRevenue(" + amount + ")");
    }

    public static void onDeepLink(Activity activity) {
        Uri data = activity.getIntent().getData();
        record("onDeepLink(" + data + ")");
    }

    public static void onTokenRefresh(String token) {
        record("onTokenRefresh(" + token + ")");
    }

    public static void flush() {
        record("flush()");
    }

    /** Every call told so far, oldest first. */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
