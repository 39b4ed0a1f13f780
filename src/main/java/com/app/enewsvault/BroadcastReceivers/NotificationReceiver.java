/*
 * Each alarm delivery builds a new NotificationHelper on the receiving context and posts one
 * notification; nothing in the intent is read.
 */
package com.app.enewsvault.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.enewsvault.NotificationHelper;

/**
 * Fired by the daily reminder alarms that SplashScreenActivity sets; posts the reminder.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new NotificationHelper(context).createNotification();
    }
}
