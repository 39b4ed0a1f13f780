/*
 * Sets the shadow SIM country, launches the app through Screens.launch, and prints the screen it
 * lands on and any open dialogs, so a run also gives a readable trace of the start. Before each
 * launch it resets LocalServer and the record of shown dialogs, and answers the connectivity-check
 * path. This keeps the first launch's requests and dialogs out of the second.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher routes a SIM country of "us" to Home_Activity and "in" to
 * IndianUserActivity, each with countryCode; prints what each screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Activity startWithSim(String simCountry) throws Exception {
        LocalServer.reset();
        // The connectivity check is answered with 200, so it passes and nothing offline interrupts
        // the start.
        LocalServer.respond("/www.google.com", 200, "ok");
        ShadowDialog.reset();
        TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimCountryIso(simCountry);
        Activity home = Screens.launch();
        System.out.println("SIM country " + simCountry + " -> " + home.getClass().getSimpleName()
                + " (countryCode " + home.getIntent().getStringExtra("countryCode") + ")");
        System.out.println("  screen shows: " + Screens.visibleTexts(home.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog shows: " + Screens.visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        return home;
    }

    @Test
    public void launcherRoutesByCountry() throws Exception {
        Activity us = startWithSim("us");
        assertTrue(us instanceof Home_Activity);
        assertEquals("us", us.getIntent().getStringExtra("countryCode"));

        // The upper-case "IN" still arrives as "in" in countryCode, so the launcher must
        // lower-case the SIM country both before routing and when passing it on.
        Activity in = startWithSim("IN");
        assertTrue(in instanceof IndianUserActivity);
        assertEquals("in", in.getIntent().getStringExtra("countryCode"));
    }
}
