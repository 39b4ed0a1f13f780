/*
 * Runs the launch screen. It records whether this is the first launch, registers twice-daily
 * reminder alarms once, and creates a notification channel. It also starts a background lookup of
 * the advertising id into GAID and resolves the user's country, defaulting to us. After one
 * second, it opens IndianUserActivity when the country is in and Home_Activity otherwise, passes
 * countryCode, and finishes. sharedPreferences and editor must be assigned before
 * SetupNotification runs, because it reads and writes through them.
 */
package com.app.enewsvault;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.enewsvault.BroadcastReceivers.NotificationReceiver;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Stays "NA" until the background lookup finishes. After that it holds the id, or null when
     * the lookup fails.
     */
    public static String GAID = "NA";
    /**
     * Kept so the delayed runnable has a Context for building its intents.
     */
    private static Context splashScreenActivityContext;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * True only when the stored flag is absent, which means the first run. Every later run reads
     * false.
     */
    public static boolean initialLaunch;
    private static String userCountry;
    public static String title;
    public static String countryDisplayName = "NA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        splashScreenActivityContext = SplashScreenActivity.this;

        // The title extra of the launching intent, or "NA" when the intent has none.
        title = getIntent().getStringExtra("title");

        if (title == null)
            title = "NA";

        Log.d("<<<>>>", "SplashScreenActivity > title : " + title);

        //initializing Shared Preferences Objects
        sharedPreferences = getApplicationContext().getSharedPreferences("com.app.newsvault.prefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        //checking whether this is the first launch
        initialLaunch = sharedPreferences.getBoolean("initialLaunch", true);
        Log.d("<<<>>>", "initialLaunch : " + initialLaunch);
        if (initialLaunch) {
            editor.putBoolean("initialLaunch", false);
            editor.commit();
        }

        // Must run after the preferences above are set, because SetupNotification reads its flag
        // through them.
        SetupNotification();
        setupNotificationChannel();
        getGAID();

        userCountry = getUserCountry(SplashScreenActivity.this);

        if (userCountry == null)
            userCountry = "us";

        // A Locale built with an empty language and the country code. getDisplayCountry names the
        // country in the device's default language, for example us becomes United States under
        // English.
        Locale locale = new Locale("", userCountry);
        countryDisplayName = locale.getDisplayCountry();
        Log.d("<<<>>>", "countryDisplayName : " + countryDisplayName);


        // The Handler posts to the main thread about 1000 ms later. finish removes the splash
        // screen, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userCountry.equalsIgnoreCase("in")) {
                    // launch Indian user activity
                    Intent intent = new Intent(splashScreenActivityContext, IndianUserActivity.class);
                    intent.putExtra("countryCode", userCountry);
                    startActivity(intent);
                    finish();
                } else {
                    //launch home activity
                    Intent intent = new Intent(splashScreenActivityContext, Home_Activity.class);
                    intent.putExtra("countryCode", userCountry);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1000); // 1000 = 1sec


    }

    /**
     * getAdvertisingIdInfo blocks, so it runs in doInBackground. If Play services fails or does an
     * IO error, the error is printed and adInfo stays null. The getId call then throws a
     * NullPointerException, which is caught, so null is returned. onPostExecute stores the result
     * on the main thread.
     */
    private void getGAID() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException
                        e) {
                    e.printStackTrace();
                } catch (
                        GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (
                        IOException e) {
                    e.printStackTrace();
                }

                String advertId = null;
                try {
                    advertId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                return advertId;
            }

            @Override
            protected void onPostExecute(String advertId) {
                Log.d("<<<>>>", "SplashScreenActivity > onPostExecute > advertId : " + advertId);
                GAID = advertId;
            }
        }.execute();
    }

    /**
     * The stored flag limits registration to once while the preferences survive. Each alarm is set
     * at today's time, or tomorrow's if that time has already passed. For example, at 08:00 the
     * morning alarm moves to 07:15 tomorrow, while the evening alarm stays at 19:15 today.
     */
    public void SetupNotification() {

        boolean is_notification_alarm_set = sharedPreferences.getBoolean("is_notification_alarm_set", false);

        Log.d("<<<>>>", "is_notification_alarm_set : " + is_notification_alarm_set);

        if (!is_notification_alarm_set) {

            Calendar morningCalendar = Calendar.getInstance();
            // The trigger is 07:15. Seconds and milliseconds are kept from the current time.
            morningCalendar.set(Calendar.HOUR_OF_DAY, 7);
            morningCalendar.set(Calendar.MINUTE, 15);
            if (morningCalendar.getTime().compareTo(new Date()) < 0)
                morningCalendar.add(Calendar.DAY_OF_MONTH, 1);

            Calendar eveningCalendar = Calendar.getInstance();
            eveningCalendar.set(Calendar.HOUR_OF_DAY, 19);
            eveningCalendar.set(Calendar.MINUTE, 15);
            if (eveningCalendar.getTime().compareTo(new Date()) < 0)
                eveningCalendar.add(Calendar.DAY_OF_MONTH, 1);


            // Both intents target the same receiver, and only request codes 1 and 2 keep the two
            // PendingIntents apart. If they shared a code they would be one PendingIntent, and the
            // second setRepeating would replace the first alarm.
            Intent morningIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
            final PendingIntent morningPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent eveningIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
            final PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 2, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. Each alarm repeats every
            // INTERVAL_DAY from its first trigger.
            if (alarmManager != null) {

                //morning alarm (7:15)
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, morningCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, morningPendingIntent);

                //evening alarm (19:15)
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, eveningCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, eveningPendingIntent);
            }

            editor.putBoolean("is_notification_alarm_set", true);
            editor.commit();
        }
    }

    /**
     * Same lookup order as in News_Headlines_Activity: the SIM country first, then the network
     * country on phones that are not CDMA. It returns a lowercase two-letter code, or null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Registers the NewsVault_Notification_Channel channel on API 26 and later. This channel is
     * separate from NotificationHelper's channel 10001. Repeating the call on each launch with the
     * same id does not create a duplicate.
     */
    private void setupNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "NewsVault_Notification_Channel";
            CharSequence name = "News notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
