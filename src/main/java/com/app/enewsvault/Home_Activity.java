/*
 * Runs the app's tabbed home screen. onCreate starts ads and asks for a name and email until they
 * are saved to Firestore, keeping the saved flag in the preferences that SplashScreenActivity
 * owns. It also requests fine location, warns when offline, and builds two tabs that each host
 * another activity. It turns the countryCode extra into a country display name and passes it to
 * getCricketMatchesData. That method's background callback calls getCricketMatchScore for each
 * started match this country plays, and each score response updates scoreCard and is posted to the
 * UI thread, where it reveals the score strip.
 */
package com.app.enewsvault;

import android.Manifest;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.app.enewsvault.DataModelClasses.CricketScore.MatchesData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Activity extends TabActivity {

    private AdView mAdView;
    private TextView read_privacy_policy_textview;
    private LinearLayout cricketScoreLayout;
    private TextView cricketScorecardTextview;
    /**
     * "NA" marks that no score has arrived yet for this activity instance.
     */
    private String scoreCard = "NA";
    /**
     * Result of the fine-location check; below API 23 it keeps its default 0, which is the value
     * of PERMISSION_GRANTED.
     */
    public static int locationRequestResult;
    public static boolean user_rewarded;
    private Context context;

    /**
     * Static, so it outlives an activity, but each onCreate replaces it with an instance bound to
     * the new activity context.
     */
    private static RewardedVideoAd mRewardedVideoAd;

    LinearLayout score_layout;
    TextView textView;

    /**
     * Order matters: context is set before the details dialog can show toasts, the rewarded
     * instance is fetched before it is loaded, and the score views are looked up before the match
     * request starts, because its callback writes to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // Must be set before Show_Fill_Details_Dialog runs, since its toasts use this context.
        context = this;

        // Intialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        loadRewardedVideoAd();

        // Only a successful submit sets this flag to true, so the dialog reappears on every
        // creation of this activity until then.
        boolean userDetailsSubmitted = SplashScreenActivity.sharedPreferences.getBoolean("user_details_submitted", false);
        if (!userDetailsSubmitted) {
            Show_Fill_Details_Dialog();
        }

        // Runtime permission requests exist only from API 23; request code 1 is what
        // onRequestPermissionsResult matches on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            locationRequestResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationRequestResult != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        // Check for internet connectivity
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, while isConnectedOrConnecting also
        // counts a link that is still being set up as online.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        // show() does not block, so the rest of onCreate still runs behind the dialog; only
        // tapping Okay finishes the activity.
        if (!isConnected)
            new AlertDialog.Builder(this)
                    .setTitle("No internet connection!")
                    .setMessage("Please enable mobile internet or WiFi then restart the App.")
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();


        // init banner adview
        mAdView = findViewById(R.id.taboola_admob_adview);
        // The banner starts loading at once with a request that carries no targeting options.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        String userCountryCode = getIntent().getStringExtra("countryCode");
        Log.d("<<<>>>", "IndianUserActivity > onCreate > userCountryCode : " + userCountryCode);

        // With an empty language the locale's display name is just the country, shown in the
        // device's default language, e.g. code "IN" gives "India" on an English device; this name
        // is later compared with team names.
        Locale locale = new Locale("", userCountryCode);
        String userCountryName = locale.getDisplayName();
        Log.d("<<<>>>", "IndianUserActivity > onCreate > userCountryName : " + userCountryName);


        // init cricket score related objects...
        cricketScorecardTextview = findViewById(R.id.cricket_scorecard_textview);
        cricketScoreLayout = findViewById(R.id.score_layout);
        // Hidden until the first score arrives; getCricketMatchScore makes it visible.
        cricketScoreLayout.setVisibility(View.GONE);

        // Returns at once; the network work and any score display happen later on background and
        // UI threads.
        getCricketMatchesData(userCountryName);

        // init privacy policy related objects...
        read_privacy_policy_textview = findViewById(R.id.tvprivacypolicy);
        read_privacy_policy_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("<<<>>>", "Textview clicked !");

                // NewsDetailActivity receives the page address under the "link" extra.
                Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                intent.putExtra("link", "https://policy.example/app-privacy-policy.html");
                startActivity(intent);
            }
        });

        // initializing all tabs of this activity
        final TabHost tabHost = findViewById(android.R.id.tabhost);

        // Each tab's content is an Intent, so TabHost runs that activity inside the tab: Trending
        // shows BackendBasedNewsActivity and Breaking shows News_Headlines_Activity.
        TabHost.TabSpec trendingSpec = tabHost.newTabSpec("Trending");
        trendingSpec.setIndicator("Trending");
        Intent trendingIntent = new Intent(this, BackendBasedNewsActivity.class);
        trendingSpec.setContent(trendingIntent);
        tabHost.addTab(trendingSpec);

        TabHost.TabSpec breakingSpec = tabHost.newTabSpec("Breaking");
        breakingSpec.setIndicator("Breaking");
        Intent breakingIntent = new Intent(this, News_Headlines_Activity.class);
        breakingSpec.setContent(breakingIntent);
        tabHost.addTab(breakingSpec);

        // The colours for this first selection are painted by hand below, because the change
        // listener is attached afterwards and never runs for it; selected means a white background
        // with a black title, unselected means a blue background with a white title.
        tabHost.setCurrentTab(0);

        // for tab current selection
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected
        TextView tv0 = tabHost.getCurrentTabView()
                .findViewById(android.R.id.title);
        tv0.setTextColor(Color.parseColor("#000000"));
        // for unselected
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#3142ae"));
        TextView tv1 = tabHost.getTabWidget().getChildAt(1)
                .findViewById(android.R.id.title);
        tv1.setTextColor(Color.parseColor("#FFFFFF"));

        // listener to change layout when tab selection is changed...
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            // Runs after the switch, so getCurrentTab already names the new tab; every tab is
            // first reset to the unselected look and then the current one is repainted, which
            // works for any number of tabs.
            @Override
            public void onTabChanged(String s) {
                Log.d("<<<>>>", "onTabChanged > tabId : " + s);
                // for selected and unselected
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#3142ae")); // deselect
                    TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                }

                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected
                TextView tv = tabHost.getCurrentTabView().findViewById(android.R.id.title);
                tv.setTextColor(Color.parseColor("#000000"));
            }
        });

        RelativeLayout goLiveBannerRelativeLayout = findViewById(R.id.golive_banner);
        goLiveBannerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("<<<>>>", "GoLive banner tapped !");

                // The market: scheme needs a store app to handle it; where none does,
                // startActivity throws ActivityNotFoundException and the same listing opens over
                // https instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.digitalgames.goliveapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.digitalgames.goliveapp")));
                }
            }
        });
    }


    /**
     * Builds a non-cancelable dialog, so the user must choose Submit or Remind. Submit saves only
     * when every check passes, while Remind just closes the dialog and leaves the flag false so it
     * returns next time. The dialog is final so both listeners can dismiss it.
     */
    private void Show_Fill_Details_Dialog() {

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because setView attaches it to the dialog later.
        View dialogView = inflater.inflate(R.layout.user_details_dialog, null);

        final EditText username_edittext = dialogView.findViewById(R.id.username);
        final EditText email_edittext = dialogView.findViewById(R.id.email);

        Button submitButton = dialogView.findViewById(R.id.submit_button);
        Button remindButton = dialogView.findViewById(R.id.remind_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String username = username_edittext.getText().toString();
                String email = email_edittext.getText().toString();
                // Read from SplashScreenActivity's static field at tap time, not when the dialog
                // is built.
                String country = SplashScreenActivity.countryDisplayName;

                boolean isemail = isValidEmail(email);

                // The three checks are independent, so several toasts can appear at once; an empty
                // email, for example, fails both isValidEmail and the blank check and shows both
                // messages.
                if (username.trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter your Name", Toast.LENGTH_LONG).show();
                }
                if (isemail == false) {
                    Toast.makeText(context, "Incorrect email format !", Toast.LENGTH_LONG).show();
                }
                if (email.trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter your Email", Toast.LENGTH_LONG).show();
                }

                // Saving also needs a nonblank country, and that check has no toast: with a blank
                // country the dialog simply stays open.
                if (!username.trim().equalsIgnoreCase("") && !email.trim().equalsIgnoreCase("") && isemail == true && !country.trim().equalsIgnoreCase("")) {
                    Log.d("<<<>>>", "User Input : " + username + " | " + email + " | " + country);
                    FirebaseFirestore firebaseFirestoreInstance = FirebaseFirestore.getInstance();
                    Log.d("<<<>>>", "firebaseFirestoreInstance : " + firebaseFirestoreInstance);

                    Map<String, Object> documentMap = new HashMap<>();
                    documentMap.put("username", username);
                    documentMap.put("email", email);
                    documentMap.put("country", country);

                    // add() stores a new document under a generated ID, so repeated submissions
                    // create separate documents rather than updating one.
                    firebaseFirestoreInstance.collection("users")
                            .add(documentMap)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    Log.d("<<<>>>", "DocumentSnapshot added with ID: " + documentReference.getId());
                                    Toast.makeText(context, "Data saved successfully !", Toast.LENGTH_LONG).show();

                                    // Only a confirmed write sets the flag; a failed write is just
                                    // logged, so the dialog is offered again next time.
                                    SplashScreenActivity.editor.putBoolean("user_details_submitted", true);
                                    SplashScreenActivity.editor.commit();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.w("<<<>>>", "Error adding document", e);
                                }
                            });

                    // Dismissed as soon as the write starts, without waiting for its result.
                    dialog.dismiss();
                }

            }
        });

        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SplashScreenActivity.editor.putBoolean("user_details_submitted", false);
                SplashScreenActivity.editor.commit();
                dialog.dismiss();
            }
        });


        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }


    public static final boolean isValidEmail(CharSequence string) {
        return !TextUtils.isEmpty(string) && Patterns.EMAIL_ADDRESS.matcher(string).matches();
    }



    /**
     * Requires mRewardedVideoAd to be set already; the load runs asynchronously and nothing here
     * waits for or shows the ad.
     */
    private void loadRewardedVideoAd() {

        Log.d("<<<>>>", "Home_Activity > loadRewardedVideoAd()");

        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {
            // Only request code 1 from onCreate is handled, the length check makes an empty result
            // count as a denial, and either outcome is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("<<Location permission", "onRequestPermissionsResult Permission Granted!");

            } else {
                Log.d("<<Location permission", "Permission Denied!!!");
            }
        }
    }

    /**
     * Fetches the match list asynchronously and, for each started match where team1 or team2
     * equals userCountryName ignoring case, calls getCricketMatchScore with its unique ID; the
     * parameter is final so the anonymous callback can capture it.
     */
    private void getCricketMatchesData(final String userCountryName) {

        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData()");

        final String getCricketMatchesDataRequestURL = "https://cricapi.com/api/matches?apikey=YOUR_CRICAPI_API_KEY";
        // the API key is masked so it never reaches the log
        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > getCricketMatchesDataRequestURL : " + getCricketMatchesDataRequestURL.replaceAll("apikey=[^&]*", "apikey=***"));

        // This catch covers only building and enqueuing the request; errors during the call arrive
        // in onFailure, and exceptions thrown inside onResponse are not caught here.
        try {

            Request request = new Request.Builder()
                    .get()
                    .url(getCricketMatchesDataRequestURL)
                    .build();

            // enqueue returns immediately and runs the callback on an OkHttp worker thread, so the
            // callback must not touch views directly.
            AppController.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onFailure > IOException : " + e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                    // string() reads the whole body into memory and closes it, so it can be called
                    // only once per response.
                    String responseAsString = response.body().string();

                    // log the response in chunks of 1000 characters
                    for (int i = 0; i <= responseAsString.length() / 1000; i++) {

                        // Example: a 2500-character body gives passes 0 to 2 and chunks [0,1000),
                        // [1000,2000) and [2000,2500); when the length is an exact multiple of
                        // 1000, the last pass logs an empty chunk.
                        int start = i * 1000;
                        int end = (i + 1) * 1000;

                        // Clamps only the final chunk so substring never runs past the end.
                        if (end > responseAsString.length()) {
                            end = responseAsString.length();
                        }

                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > responseAsString : " + responseAsString.substring(start, end));
                    }

                    Gson gson = new Gson();
                    // Gson returns null for empty input and throws on a non-JSON body such as an
                    // error page, which is why the catch and the null check follow.
                    MatchesData matchesData = null;
                    try {
                        matchesData = gson.fromJson(responseAsString, MatchesData.class);
                    } catch (JsonSyntaxException e) {
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > JsonSyntaxException : " + e.toString());
                    }

                    if (matchesData != null) {
                        int numberOfMatches = matchesData.getMatches().size();
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > numberOfMatches : " + numberOfMatches);

                        for (int i = 0; i < numberOfMatches; i++) {

                            // Both conditions must hold: the match has started, and one side's
                            // name equals the display name built in onCreate; a team "india"
                            // matches "India" because case is ignored.
                            if (matchesData.getMatches().get(i).getMatchStarted()
                                    && (
                                    matchesData.getMatches().get(i).getTeam1().equalsIgnoreCase(userCountryName)
                                            ||
                                            matchesData.getMatches().get(i).getTeam2().equalsIgnoreCase(userCountryName)
                            )
                            ) {

                                int matchId = matchesData.getMatches().get(i).getUniqueId();

                                Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > matchId : " + matchId);

                                // Each qualifying match triggers its own score request, so several
                                // matches lead to several score updates.
                                getCricketMatchScore(matchId);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > Exception : " + e.toString());
        }
    }

    /**
     * Requests the score of one match by its ID and merges the result into scoreCard; results from
     * several calls build up in this single field for the life of the activity.
     */
    private void getCricketMatchScore(int matchId) {

        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore()");

        // The match ID goes in as the unique_id query parameter.
        final String getCricketMatchScoreRequestURL = "https://cricapi.com/api/cricketScore?apikey=YOUR_CRICAPI_API_KEY&unique_id=" + matchId;
        // the API key is masked so it never reaches the log
        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > getCricketMatchScoreRequestURL : " + getCricketMatchScoreRequestURL.replaceAll("apikey=[^&]*", "apikey=***"));

        try {

            Request request = new Request.Builder()
                    .get()
                    .url(getCricketMatchScoreRequestURL)
                    .build();

            AppController.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onFailure > IOException : " + e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                    String responseAsString = response.body().string();

                    // log the response in chunks of 1000 characters
                    for (int i = 0; i <= responseAsString.length() / 1000; i++) {

                        int start = i * 1000;
                        int end = (i + 1) * 1000;

                        if (end > responseAsString.length()) {
                            end = responseAsString.length();
                        }

                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > responseAsString : " + responseAsString.substring(start, end));
                    }

                    try {
                        // A body that is not a JSON object, or that lacks "stat" or "score",
                        // throws JSONException, which is logged and leaves the display unchanged.
                        JSONObject jsonObject = new JSONObject(responseAsString);
                        String stat = jsonObject.getString("stat");
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > stat : " + stat);
                        String score = jsonObject.getString("score");
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > score : " + score);

                        // The first result replaces "NA", and later ones are appended directly
                        // after the earlier text; for example, stat "India won" and score "250/3"
                        // give "India won (250/3)".
                        if (scoreCard.equalsIgnoreCase("NA")) {
                            scoreCard = stat + " (" + score + ")";
                        } else {
                            scoreCard = scoreCard + stat + " (" + score + ")";
                        }


                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > scoreCard : " + scoreCard);

                        // Visibility and text are set on the UI thread because this callback runs
                        // on a network thread; the Runnable reads scoreCard when it runs, not when
                        // it is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cricketScoreLayout.setVisibility(View.VISIBLE);
                                cricketScorecardTextview.setText(scoreCard);
                                cricketScorecardTextview.setSelected(true);
                            }
                        });
                    } catch (JSONException e) {
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > JSONException : " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > Exception : " + e.toString());
        }
    }
}
