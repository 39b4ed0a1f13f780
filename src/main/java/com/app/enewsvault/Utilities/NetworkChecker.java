/*
 * Checks internet access in two stages and shows a blocking dialog if the check fails. On the UI
 * thread, onPreExecute asks ConnectivityManager whether an active network is connected. Only if
 * one is does doInBackground make an HTTP request to a public site and record the status code.
 * onPostExecute treats anything except 200 as no connectivity. In that case it shows a dialog that
 * cannot be dismissed, whose button finishes the context, which therefore must be an
 * IndianUserActivity. The stages share results through fields rather than the AsyncTask result,
 * which is always null.
 */
package com.app.enewsvault.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.app.enewsvault.IndianUserActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkChecker extends AsyncTask<String, String, String> {

    private Context context;
    private boolean WiFiorMobileData_connected = false;
    /**
     * Stays 0 when there is no active network or the request throws, and onPostExecute then treats
     * that 0 like any other non-200 code.
     */
    private int response_code = 0;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    private boolean isWiFiorMobileData_available() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Reports only whether the device has a connected network; it does not show that the
        // internet can actually be reached, which is why the HTTP request follows.
        if(networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        //Executed before an execution of doInBackground(String...) operation.
        WiFiorMobileData_connected = isWiFiorMobileData_available();
    }

    @Override
    protected String doInBackground(String... strings) {

        //Defines the computation to be performed on the background thread.
        if(WiFiorMobileData_connected) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection)
                        (new URL("http://www.google.com").openConnection());

                httpURLConnection.setRequestProperty("User-Agent", "Test");
                httpURLConnection.setRequestProperty("Connection", "close");
                // Limits only how long connecting may take; reading the response has no timeout
                // set here.
                httpURLConnection.setConnectTimeout(1500);
                httpURLConnection.connect();

                response_code = httpURLConnection.getResponseCode();
            } catch (IOException e) {
                Log.d("<<<>>>", "Couldn't check Internet connectivity! IOException : " + e.toString());
            }
        }
        else {
            Log.d("<<<>>>", "Please enable WiFi or Mobile data !");
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        //Runs on the UI thread after doInBackground(String...).
        if(response_code == 200) {
            Log.d("<<<>>>", "Internet connectivity is available !");
        }
        else {
            Log.d("<<<>>>", "No internet connectivity !");

            new AlertDialog.Builder(context).setMessage("No internet connectivity. Please connect to working WiFi or Mobile data " +
                    "connection and restart NewsVault App.").setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        ((IndianUserActivity) context).finish();
                }
            }).show();
        }

    }
}
