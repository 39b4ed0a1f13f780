/*
 * Robolectric shadows, registered in robolectric.properties, for TabHost, TabSpec and
 * LocalActivityManager. The first two declare no @Implementation methods, so the framework's real
 * code runs for them. The third replaces how a tab's activity is embedded: it builds the activity
 * once per id and returns its window.
 */
package com.app.enewsvault;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and adds no tab views; this one (set in
 * robolectric.properties) lets TabHost and TabSpec run their real code, as Home_Activity needs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * An empty shadow, so every TabSpec method keeps its real code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Robolectric cannot run ActivityThread.startActivityNow, which LocalActivityManager uses to
     * embed a tab's activity: the activity is built by Robolectric instead and its window handed
     * to the TabHost, which adds the decor view to its tab content.
     */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {

        /**
         * Robolectric makes one shadow per manager, so each manager keeps its own map from id to
         * activity.
         */
        private final Map<String, Activity> activities = new HashMap<>();

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            // A repeated id returns the existing activity's window; the new intent is ignored.
            Activity activity = activities.get(id);
            if (activity == null) {
                // The intent must name a component, or this line throws a NullPointerException.
                Class<Activity> type = (Class<Activity>) getClass().getClassLoader().loadClass(intent.getComponent().getClassName());
                // Drives the activity through create, start, postCreate and resume, so its views
                // exist when the TabHost takes its window.
                activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
                activities.put(id, activity);
            }
            return activity.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Returns null for an id that was never started.
            return activities.get(id);
        }
    }
}
