// Stand-in for AppMetrica: the served SDK throws "Invalid ApiKey" on the app's placeholder key,
// so the app could not start. It keeps the activation and the reported events in memory.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class YandexMetrica {

    private static YandexMetricaConfig activeConfig;
    private static Application trackedApplication;
    private static final List<String> reportedEvents = new ArrayList<>();

    private YandexMetrica() {
    }

    public static synchronized void activate(Context context, YandexMetricaConfig config) {
        activeConfig = config;
    }

    public static synchronized void enableActivityAutoTracking(Application application) {
        trackedApplication = application;
    }

    public static synchronized void reportEvent(String eventName) {
        if (activeConfig != null) {
            reportedEvents.add(eventName);
        }
    }

    public static synchronized List<String> getReportedEvents() {
        return new ArrayList<>(reportedEvents);
    }
}
