package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Intent routeFor(String simCountry) {
        TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimCountryIso(simCountry);
        SplashScreenActivity activity = Robolectric.setupActivity(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesUsToHomeAndInToIndianUserScreen() {
        Intent us = routeFor("us");
        assertEquals(Home_Activity.class.getName(), us.getComponent().getClassName());
        assertEquals("us", us.getStringExtra("countryCode"));

        Intent in = routeFor("IN");
        assertEquals(IndianUserActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("in", in.getStringExtra("countryCode"));
    }
}
