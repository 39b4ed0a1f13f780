/*
 * Builds and posts a news reminder notification that opens SplashScreenActivity when tapped and is
 * removed once tapped. On API 26 and later, it first creates channel 10001 with high importance,
 * red lights and vibration, and attaches the builder to that channel. The notification is always
 * posted with id 0, so each call replaces the previous reminder instead of adding a new one.
 */
package com.app.enewsvault;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Used both as the channel's id and as the builder's channel id. The two must match for the
     * notification to appear on API 26 and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10001";
    private Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void createNotification() {
        // Create an Intent for the activity you want to start
        Intent resultIntent = new Intent(mContext, SplashScreenActivity.class);
        // Needed because the helper takes any Context. Starting an activity from a Context that is
        // not an Activity requires a new task.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // update its intent instead of creating a new one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder;
        // Built without a channel here. The channel id is added below only on API 26 and later.
        mBuilder = new NotificationCompat.Builder(mContext);
        //the resource image you want to display as an icon
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_new);
        //the title of your notification
        mBuilder.setContentTitle("News Reminder")
                //the text of your notification
                .setContentText("Read today's News and keep yourself updated!")
                //dismiss when tapped
                .setAutoCancel(true)
                //notification sound
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                //assign the PendingIntent
                .setContentIntent(resultPendingIntent);

        //notification manager
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second channel, so this block
        // can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The values are durations in milliseconds that alternate between waiting and
            // vibrating. The first value, 100, is the delay before the first vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);

        }

        //build notification and issue it
        mNotificationManager.notify(0, mBuilder.build());
    }
}
