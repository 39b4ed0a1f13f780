/*
 * Turns the data payload of each incoming Firebase Cloud Messaging message into a system
 * notification. The payload's title and body keys become the notification text, while
 * news_category is only logged. Tapping the notification launches SplashScreenActivity with the
 * title passed as an extra. Both the pending intent's request code and the notification id come
 * from the current time of day, from getUniqueId.
 */
package com.app.enewsvault.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.app.enewsvault.R;
import com.app.enewsvault.SplashScreenActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.d("<<<>>>", "MyFirebaseMessagingService > onMessageReceived > data : " + remoteMessage.getData().toString());

        // Map lookups return null for any key the message does not carry, and these nulls are
        // passed on unchanged into the notification.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String news_category = remoteMessage.getData().get("news_category");

        showNotification(title, body, news_category);
    }

    private void showNotification(String title, String body, String news_category) {

        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() called !");
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > title : " + title);
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > body : " + body);
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > news_category : " + news_category);

        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK clears the task that hosts the launched splash activity,
        // provided the intent also carries FLAG_ACTIVITY_NEW_TASK.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("title", title);

        // A time-based request code keeps pending intents from separate messages distinct, so a
        // later notification's title extra does not overwrite an earlier one. FLAG_ONE_SHOT lets
        // each pending intent be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getUniqueId(),notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // On Android 8 and above, the notification is shown only if a channel with this id has
        // been registered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "NewsVault_Notification_Channel").setSmallIcon(R.drawable.firebase_notification_icon)
                                                 .setContentTitle(title)
                                                 .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                                 .setAutoCancel(true)
                                                 .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // getUniqueId is called again here, so the notification id can differ from the request
            // code used above by a few milliseconds.
            notificationManager.notify(getUniqueId(), builder.build());

    }

    /**
     * Formats the current GMT time as hours, minutes, seconds and milliseconds and parses the
     * result as an int. For example, 13:45:07.123 gives "134507123", which becomes 134507123. The
     * largest possible value, 235959999, fits in an int. The same ids come round again each day,
     * and two calls in the same millisecond return the same id.
     */
    private int getUniqueId() {
        long time = System.currentTimeMillis();
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > currentTimeMillis : " + time);

        Date date = new Date(time);

        DateFormat df = new SimpleDateFormat("HHmmssSSS");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        String notificationIdAsString = df.format(date);
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > notificationIdAsString : " + notificationIdAsString);

        int notificationIdAsInt = Integer.parseInt(notificationIdAsString);
        Log.d("<<<>>>", "MyFirebaseMessagingService > showNotification() > notificationIdAsInt : " + notificationIdAsInt);

        return notificationIdAsInt;
    }
}
