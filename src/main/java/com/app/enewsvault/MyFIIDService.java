/*
 * Handles Firebase instance ID token refreshes by reading the current token and passing it to
 * PAgent.onTokenRefresh. The token value itself is not logged.
 */
package com.app.enewsvault;

import android.util.Log;

import com.adgyde.android.PAgent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFIIDService extends FirebaseInstanceIdService implements Constants {

    @Override
    public void onTokenRefresh() {
        // FirebaseInstanceId.getToken returns null while no token has been generated yet, and that
        // value is forwarded as it is.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "example refreshed token received");
        PAgent.onTokenRefresh(token);
    }
}
