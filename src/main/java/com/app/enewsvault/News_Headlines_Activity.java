/*
 * Loads news headlines once for each activity instance, on its first resume. It shows a progress
 * dialog while the request runs. A newsapi top-headlines request for the user's country goes
 * through the AppController Volley queue. A reply with status ok is parsed into the static
 * newsDataModel, and News_Headlines_Fragement is placed into content_frame. An error whose body
 * has the code apiKeyExhausted switches to the Google News entertainment RSS feed. That feed is
 * converted from XML to JSON, parsed into the static googleFeedModel, and shown in
 * GoogleFeedFragment. Every other failure closes the dialog and asks the user to try again.
 */
package com.app.enewsvault;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.enewsvault.DataModelClasses.GoogleFeed.GoogleFeedModel;
import com.app.enewsvault.DataModelClasses.NewsAPIdotOrg.NewsDataModel;
import com.app.enewsvault.Fragments.GoogleFeedFragment;
import com.app.enewsvault.Fragments.News_Headlines_Fragement;
import com.app.enewsvault.Fragments.VideoAdFragment2;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class News_Headlines_Activity extends AppCompatActivity implements VideoAdFragment2.OnFragmentInteractionListener,
        News_Headlines_Fragement.OnFragmentInteractionListener, GoogleFeedFragment.OnFragmentInteractionListener {

    /**
     * Static, so it holds the last fragment this class placed, across all instances.
     */
    public static Fragment fragment;
    /**
     * Replaced on each Get_Breaking_News call. Each listener dismisses whatever dialog the field
     * holds when the listener runs.
     */
    public static ProgressDialog progressDialog;
    /**
     * Starts true. It is set to false after a headlines reply with status ok and back to true
     * after an apiKeyExhausted error. Other errors leave it unchanged.
     */
    public static boolean API_Quota_Exhausted = true;
    /**
     * Headlines are requested once per activity instance, not on every onResume.
     */
    private boolean news_loaded;
    /**
     * Filled by ResponseListener from the parsed newsapi reply.
     */
    public static NewsDataModel newsDataModel;
    /**
     * Filled by the feed listener in Get_Google_News_Feed from the converted RSS.
     */
    public static GoogleFeedModel googleFeedModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_headlines_activity);
        // Created here so that onResume's isShowing check has an object to test on the first
        // resume, before any request has run.
        progressDialog = new ProgressDialog(News_Headlines_Activity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a dialog left showing from earlier. On later resumes news_loaded is already true,
        // so no new request starts.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Log.d("<<<>>>", "News_Headlines_Activity > onResume()");
        Log.d("<<<>>>", "News_Headlines_Activity > onResume() > user_rewarded : " + Home_Activity.user_rewarded);
        if (!news_loaded) {
            news_loaded = true;
            String user_country = getUserCountry(this);
            Log.d("<<<>>>", "user_country : " + user_country);
            Get_Breaking_News(user_country);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d("<<<>>>", "onFragmentInteraction()");
    }

    /**
     * Tries the SIM country first. If that is not two letters and the phone is not CDMA, it uses
     * the network country. It returns the code in lowercase, for example SIM "GB" becomes "gb". It
     * returns null when neither source gives two letters or when any exception is thrown.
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


    public void Get_Breaking_News(String country) {
        String url = "https://newsapi.org/v2/top-headlines?country=" + country + "&apiKey=YOUR_NEWSAPI_KEY";
        // A new dialog replaces the one made in onCreate. This is the dialog the listeners later
        // dismiss.
        progressDialog = new ProgressDialog(News_Headlines_Activity.this);
        progressDialog.setMessage("Please Wait, Loading News...");
        progressDialog.show();

        // A GET request with no JSON body. Its only custom header is Content-Type:
        // application/json.
        JsonObjectRequest obReq = new JsonObjectRequest(Request.Method.GET, url, null, new ResponseListener(),
                new ErrorListener()) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(obReq);
    }

    /**
     * Gson maps the whole reply into NewsDataModel. Only a status equal to ok, in any letter case,
     * dismisses the dialog and swaps in the headlines fragment. Any other status leaves the screen
     * as it was.
     */
    private class ResponseListener implements Response.Listener<org.json.JSONObject> {
        @Override
        public void onResponse(org.json.JSONObject response) {

            Log.d("<<<>>>", "News Request Response : " + response.toString());
            newsDataModel = new Gson().fromJson(response.toString(), NewsDataModel.class);
            if (newsDataModel.getStatus().equalsIgnoreCase("ok")) {
                Log.d("<<<>>>", "Request status : ok");
                progressDialog.dismiss();
                API_Quota_Exhausted = false;
                fragment = new News_Headlines_Fragement();
                if (fragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment, "News_Headlines_Fragement");
                    // As in the feed path, the reply can arrive after the activity has saved its
                    // state.
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    private class ErrorListener implements Response.ErrorListener {
        /**
         * Falls back to the Google news feed when the API key quota is exhausted.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            NetworkResponse response = error.networkResponse;
            // Only errors that carry a response body are inspected. Timeouts, connection failures
            // and errors other than apiKeyExhausted close the dialog and ask the user to retry.
            if (response != null && response.data != null) {
                // The bytes are decoded with the platform default charset.
                String errorString = new String(response.data);
                try {
                    JSONObject errorJsonObject = new JSONObject(errorString);
                    Log.d("<<<>>>", "News Request Error : " + errorJsonObject);
                    // A body such as {"code":"apiKeyExhausted"} takes the fallback. getString
                    // throws when code is absent, and that case is handled by the catch below like
                    // any other error.
                    if (errorJsonObject.getString("code").equalsIgnoreCase("apiKeyExhausted")) {
                        Log.d("<<<>>>", "apiKeyExhausted : Your API key has no more requests available.");
                        API_Quota_Exhausted = true;
                        // The return skips the dismiss below, so the dialog stays up until a feed
                        // listener closes it.
                        Get_Google_News_Feed();
                        return;
                    }
                } catch (Throwable tx) {
                    Log.d("<<<>>>", "Could not parse malformed JSON: \"" + errorString + "\"");
                }
            }
            progressDialog.dismiss();
            Toast.makeText(News_Headlines_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the RSS as plain text. No new dialog is made here, and the listeners dismiss the
     * one already held in progressDialog.
     */
    public void Get_Google_News_Feed() {
        String url = "https://news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("<<<>>>", "Google Feed Response : " + response);
                        // The RSS XML is converted to a JSONObject, then serialized to a string so
                        // that Gson can map it into GoogleFeedModel.
                        XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                        JSONObject jsonObject = xmlToJson.toJson();
                        Log.d("<<<>>>", "Google Feed JSON : " + jsonObject);
                        googleFeedModel = new Gson().fromJson(jsonObject.toString(), GoogleFeedModel.class);
                        progressDialog.dismiss();
                        fragment = new GoogleFeedFragment();
                        if (fragment != null) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "GoogleFeedFragment");
                            // The response can arrive after the activity has saved its state.
                            ft.commitAllowingStateLoss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Feed errors are logged, the dialog closes and the user is asked to retry.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String errordata = new String(response.data);
                            Log.d("<<<>>>", "Google Feed Error : " + errordata);
                        }
                        progressDialog.dismiss();
                        Toast.makeText(News_Headlines_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
