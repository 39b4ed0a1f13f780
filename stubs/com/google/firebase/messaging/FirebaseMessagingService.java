// Stand-in for Firebase Cloud Messaging: the service that receives messages. The real SDK hands
// each data message to onMessageReceived; here whoever delivers the message calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
