/*
 * Helpers for the screen tests. launch reproduces the launcher path through the splash screen.
 * layOut and visibleTexts read what a view would show. toastCount and toastsSince are used in
 * pairs to read the toasts raised by one step. dialogWith finds a showing dialog by a view it
 * holds.
 */
package com.app.enewsvault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: start the app as the launcher does, read what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Runs SplashScreenActivity and its one-second routing; returns the screen it started. */
    static Activity launch() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        // Advances the main looper's clock one second so the splash screen's delayed routing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, next is null and classOf throws a NullPointerException.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> classOf(android.content.Intent intent) {
        try {
            // A missing class becomes an AssertionError, so callers need no throws clause.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Measures and lays out view at 480 px wide and height px high, as a screen would. */
    static void layOut(View view, int height) {
        // EXACTLY on both axes forces the given size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The texts of the visible TextViews (buttons and fields included) under view, in order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view contributes nothing for its whole subtree, including its own text.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Depth-first pre-order; empty texts are skipped, so a blank field adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the toasts shown since the first `shownBefore` ones, in order. */
    static List<String> toastsSince(int shownBefore) {
        List<String> texts = new ArrayList<>();
        List<android.widget.Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        // shownBefore comes from an earlier toastCount; a value above the current count makes
        // subList throw.
        for (android.widget.Toast toast : toasts.subList(shownBefore, toasts.size())) {
            // Reads the shadow's "text" field by reflection; valueOf turns a missing text into the
            // string "null".
            Object text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text");
            texts.add(String.valueOf(text));
        }
        return texts;
    }

    static int toastCount() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /** The showing dialog that holds a view with this id, or null. */
    static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The list of shown dialogs also holds dismissed ones, hence the isShowing check; the
            // first match is returned.
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
