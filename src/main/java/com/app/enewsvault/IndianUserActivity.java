/*
 * Runs the main screen for users routed here with a country code. On creation it checks
 * connectivity, asks for name and email unless preferences say they were already submitted, shows
 * a first-launch instruction dialog, wires two banners to open external links, subscribes to the
 * "News" messaging topic and starts a live cricket score lookup. The score lookup is a two-stage
 * chain of asynchronous HTTP calls. The match list comes first, and each started match involving
 * the user's country triggers its own score request. Each result is appended to scoreCard and
 * shown on the UI thread. Static fields such as newsDetailsClickCounter are shared with other
 * screens.
 */
package com.app.enewsvault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.enewsvault.DataModelClasses.CricketScore.MatchesData;
import com.app.enewsvault.Utilities.NetworkChecker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageButton;

public class IndianUserActivity extends AppCompatActivity {

    private static final String TAG = "IndianUserActivity";
    private GifImageButton bottomBanner;
    /**
     * Counts news detail screens opened in this process. IndianUserNewsDetailsActivity increments
     * it and uses it to pace interstitials. Being static, it starts at zero for each process and
     * survives this activity being recreated.
     */
    public static int newsDetailsClickCounter;
    public static String lastShownInterstitial = "NA";
    public static String lastShownAmazonPrimeInterstitial = "NA";
    private LinearLayout cricketScoreLayout;
    private TextView cricketScorecardTextview;
    /**
     * "NA" means no score has been received yet for this activity instance.
     */
    private String scoreCard = "NA";
    /**
     * Static reference to the most recently created instance, so the static
     * checkInternetConnectivity can run without an argument. It stays null until the first
     * onCreate sets it.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indian_user);

        // Must be assigned before checkInternetConnectivity runs on the next line, because that
        // method does nothing while context is null.
        context = this;

        checkInternetConnectivity();

        // SplashScreenActivity.sharedPreferences must already be initialised here. A missing key
        // reads as false, so a first run always shows the details dialog.
        boolean userDetailsSubmitted = SplashScreenActivity.sharedPreferences.getBoolean("user_details_submitted", false);
        if (!userDetailsSubmitted) {
            Show_Fill_Details_Dialog();
        }

        // The initialLaunch flag is owned by SplashScreenActivity; this screen only reads it.
        if (SplashScreenActivity.initialLaunch) {
            showInstructionDialog();
        }

        RelativeLayout goLiveBanner = findViewById(R.id.golive_banner);
        goLiveBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("<<<>>>", "GoLive banner tapped !");

                // Tries the store app through the market scheme first. If no installed activity
                // handles that scheme, startActivity throws ActivityNotFoundException and the same
                // package is opened as a web page instead.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.digitalgames.goliveapp"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.digitalgames.goliveapp"));
                    startActivity(i);
                }
            }
        });

        // The Locale is built with an empty language, so getDisplayName yields only the country
        // name in the device's default language. For example, "IN" gives "India" on an English
        // device. That name is later compared with the team names in the match list.
        String userCountryCode = getIntent().getStringExtra("countryCode");
        Log.d("<<<>>>", "IndianUserActivity > onCreate > userCountryCode : " + userCountryCode);

        Locale myLocale = new Locale("", userCountryCode);
        String userCountryName = myLocale.getDisplayName();
        Log.d("<<<>>>", "IndianUserActivity > onCreate > userCountryName : " + userCountryName);

        cricketScorecardTextview = findViewById(R.id.cricket_scorecard_textview);
        cricketScoreLayout = findViewById(R.id.score_layout);
        // Hidden until a score arrives; getCricketMatchScore makes it visible from the UI thread.
        cricketScoreLayout.setVisibility(View.GONE);

        // Starts the asynchronous match lookup. The score views above must be bound first, because
        // the callback chain later writes to them.
        getCricketMatchesData(userCountryName);

        subscribeToFirebaseNotifications();

        bottomBanner = findViewById(R.id.bottom_banner);
        bottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Generates a fresh 37-character id on each tap and sends it as aff_sub1, together
                // with the advertising id held by SplashScreenActivity.
                String tid = random();
                Log.e(TAG, "onCreate: tid string is " + tid);
                String targetUrl = "https://tracking.example/c?o=7584572&m=2675&a=64977&source=34567878&aff_sub1=" + tid + "&googleaid="+SplashScreenActivity.GAID;
                Log.d("<<<>>>", "IndianUserActivity > onCreate > targetUrl : " + targetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                startActivity(intent);

            }
        });
    }

    /**
     * Runs NetworkChecker with the context stored by the last onCreate. Before any instance has
     * been created, the call does nothing.
     */
    public static void checkInternetConnectivity() {

        if (context != null) {
            new NetworkChecker(context).execute();
        }

    }

    // Following method can be used for viewing DB Data using Firebase
    private void getUsersDatabase() {

        FirebaseFirestore firebaseFirestoreInstance = FirebaseFirestore.getInstance();
        Log.d("<<<>>>", "firebaseFirestoreInstance : " + firebaseFirestoreInstance);

        // Reads the whole users collection once and logs each record's username, email and
        // country. A failed query logs the task's exception instead.
        firebaseFirestoreInstance.collection("users")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Map<String, Object> user = new HashMap<>(document.getData());
                                String username = user.get("username").toString();
                                String email = user.get("email").toString();
                                String country = user.get("country").toString();

                                Log.d("NewsVault", username + ", " + email + ", " + country);
                            }
                        } else {
                            Log.d("NewsVault", "Error getting documents: ", task.getException());
                        }
                    }
                });

    }

    private void subscribeToFirebaseNotifications() {

        // The subscription runs asynchronously and its outcome is not observed here.
        FirebaseMessaging.getInstance().subscribeToTopic("News");

    }

    /**
     * Builds the details dialog from user_details_dialog. Submit validates the input and adds a
     * user record. Remind only dismisses it and stores the flag as false, so the dialog appears
     * again on the next onCreate.
     */
    private void Show_Fill_Details_Dialog() {

        final AlertDialog dialog = new AlertDialog.Builder(IndianUserActivity.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.user_details_dialog, null);

        final EditText username_edittext = dialogView.findViewById(R.id.username);
        final EditText email_edittext = dialogView.findViewById(R.id.email);
        Button submit_button = dialogView.findViewById(R.id.submit_button);
        Button remind_button = dialogView.findViewById(R.id.remind_button);

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = username_edittext.getText().toString();
                String email = email_edittext.getText().toString();
                String country = SplashScreenActivity.countryDisplayName;
                boolean isEmailValid = isValidEmail(email);

                // Shows a toast only for the first failing check, in this order: blank name, then
                // blank email, then bad email format.
                if (username.trim().equalsIgnoreCase(""))
                    Toast.makeText(context, "Please enter your Name", Toast.LENGTH_SHORT).show();
                else if (email.trim().equalsIgnoreCase(""))
                    Toast.makeText(context, "Please enter your Email", Toast.LENGTH_SHORT).show();
                else if (!isEmailValid)
                    Toast.makeText(context, "Incorrect email format !", Toast.LENGTH_SHORT).show();

                // Repeats all the checks and also requires a non-blank country from
                // SplashScreenActivity. If any check fails, the method returns with the dialog
                // still open so the user can correct the input. A blank country produces no toast.
                if (!(!username.trim().equalsIgnoreCase("") && !email.trim().equalsIgnoreCase("") && (isEmailValid) && !country.trim().equalsIgnoreCase("")))
                    return;

                Log.d("<<<>>>", "User Input : " + username + " | " + email + " | " + country);

                FirebaseFirestore firebaseFirestoreInstance = FirebaseFirestore.getInstance();
                Log.d("<<<>>>", "firebaseFirestoreInstance : " + firebaseFirestoreInstance);

                // Create a new user record with name, email and country
                Map<String, Object> user = new HashMap<>();
                user.put("username", username);
                user.put("email", email);
                user.put("country", country);

                // Add item with auto-generated id to collection
                firebaseFirestoreInstance.collection("users")
                        .add(user)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                Log.d("<<<>>>", "DocumentSnapshot added with ID: " + documentReference.getId());
                                Toast.makeText(context, "Data saved successfully !", Toast.LENGTH_LONG).show();

                                // The submitted flag is written only after Firestore confirms the
                                // add. If the write fails, the flag stays unset and the dialog
                                // reappears on the next onCreate.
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

                // The dialog is dismissed as soon as the write starts, without waiting for success
                // or failure.
                dialog.dismiss();
            }
        });

        remind_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashScreenActivity.editor.putBoolean("user_details_submitted", false);
                SplashScreenActivity.editor.commit();

                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        // Not cancelable, so back presses and outside taps cannot close it; only the submit and
        // remind buttons can.
        dialog.setCancelable(false);

        dialog.show();

    }

    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Uses the same non-cancelable dialog pattern as the details dialog, with a single button that
     * only dismisses it.
     */
    private void showInstructionDialog() {

        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(IndianUserActivity.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.initial_launch_instruction_dialog, null);

        Button button_got_it = dialogView.findViewById(R.id.got_it_button);
        button_got_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);

        dialog.show();

    }

    // Following methods are for Cricket live score
    private void getCricketMatchesData(final String userCountryName) {

        // Fetches the match list asynchronously. userCountryName is final so the callback can
        // filter matches by it after this method has returned.
        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData()");

        final String CRICKET_API_KEY = "YOUR_CRICAPI_KEY";
        String getCricketMatchesDataRequestURL = "https://cricapi.com/api/matches?apikey=" + CRICKET_API_KEY;
        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > getCricketMatchesDataRequestURL : " + getCricketMatchesDataRequestURL);

        try {
            Request request = new Request.Builder()
                    .get()
                    .url(getCricketMatchesDataRequestURL)
                    .build();

            // enqueue runs the call on OkHttp's background threads, so this callback must not
            // touch views directly. Network failures are only logged and leave the score layout
            // hidden.
            AppController.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onFailure > IOException : " + e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    String responseAsString = response.body().string();

                    // Log the response in chunks of at most 1000 characters
                    int maxLogSize = 1000;
                    // The loop runs length / 1000 + 1 times and clamps end to the length. A
                    // 2500-character body logs 0–1000, 1000–2000 and 2000–2500. A body of exactly
                    // 2000 characters ends with an empty 2000–2000 chunk.
                    for (int i = 0; i <= responseAsString.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i + 1) * maxLogSize;
                        end = end > responseAsString.length() ? responseAsString.length() : end;
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > responseAsString : " + responseAsString.substring(start, end));
                    }

                    Gson gson = new Gson();
                    // Gson returns null for an empty body and throws on a non-JSON body such as an
                    // error page, which is what the catch and the null check guard against.
                    MatchesData matchesData = null;
                    try {
                        matchesData = gson.fromJson(responseAsString, MatchesData.class);
                    } catch (JsonSyntaxException e) {
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > JsonSyntaxException : " + e.toString());
                    }
                    if (matchesData != null) {
                        final int numberOfMatches = matchesData.getMatches().size();
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > numberOfMatches : " + numberOfMatches);

                        // Get ID of the match which is started
                        for (int i = 0; i < numberOfMatches; i++) {
                            // A match qualifies only if it has started and either team name equals
                            // the country display name, ignoring case, so "india" matches "India".
                            // Every qualifying match launches its own score request, so two live
                            // matches of one country give two requests.
                            if (matchesData.getMatches().get(i).getMatchStarted() && (matchesData.getMatches().get(i).getTeam1().equalsIgnoreCase(userCountryName) || matchesData.getMatches().get(i).getTeam2().equalsIgnoreCase(userCountryName))) {
                                int matchId = matchesData.getMatches().get(i).getUniqueId();
                                Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > onResponse > matchId : " + matchId);
                                // These requests can complete in any order, and each one appends
                                // its result to the shared scoreCard.
                                getCricketMatchScore(matchId);
                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Catches errors raised while building or enqueuing the request, such as a malformed
            // URL. Exceptions thrown later inside the callbacks do not reach this catch.
            Log.d("<<<>>>", "IndianUserActivity > getCricketMatchesData() > Exception : " + e.toString());
        }

    }

    /**
     * Fetches the score of one match selected by unique_id and appends a "stat (score)" entry to
     * scoreCard, then shows the whole accumulated text in the marquee text view.
     */
    private void getCricketMatchScore(int matchId) {

        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore()");

        final String CRICKET_API_KEY = "YOUR_CRICAPI_KEY";
        String getCricketMatchScoreRequestURL = "https://cricapi.com/api/cricketScore?apikey=" + CRICKET_API_KEY + "&unique_id=" + matchId;
        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > getCricketMatchScoreRequestURL : " + getCricketMatchScoreRequestURL);

        try {
            Request request = new Request.Builder()
                    .get()
                    .url(getCricketMatchScoreRequestURL)
                    .build();

            AppController.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onFailure > IOException : " + e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    String responseAsString = response.body().string();

                    // Log the response in chunks of at most 1000 characters
                    int maxLogSize = 1000;
                    for (int i = 0; i <= responseAsString.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i + 1) * maxLogSize;
                        end = end > responseAsString.length() ? responseAsString.length() : end;
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > responseAsString : " + responseAsString.substring(start, end));
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(responseAsString);

                        // getString throws JSONException when "stat" or "score" is missing, which
                        // skips both the scoreCard update and the UI update.
                        String stat = jsonObject.getString("stat");
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > stat : " + stat);

                        String score = jsonObject.getString("score");
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > score : " + score);

                        // The first result replaces the "NA" sentinel, and later results are
                        // appended directly. For example, "A won (100)" followed by "B batting
                        // (50)" gives "A won (100)B batting (50)".
                        if (scoreCard.equalsIgnoreCase("NA"))
                            scoreCard = stat + " (" + score + ")";
                        else
                            scoreCard = scoreCard + stat + " (" + score + ")";

                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > scoreCard before: " + scoreCard);

                        // The score text contains escaped ampersands. "X&amp;Y" becomes "X, Y".
                        // Running this again on text already processed changes nothing.
                        scoreCard = scoreCard.replaceAll("&amp;", ", ");
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > scoreCard after: " + scoreCard);


                        // Views may only be changed on the main thread. setSelected(true) starts
                        // marquee scrolling when the text view's layout sets marquee ellipsizing.
                        // run reads scoreCard when it executes, so it shows the latest accumulated
                        // text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cricketScoreLayout.setVisibility(View.VISIBLE);
                                cricketScorecardTextview.setText(scoreCard);
                                cricketScorecardTextview.setSelected(true);
                            }
                        });

                    } catch (JSONException e) {
                        // Reached for non-JSON bodies and for missing fields. The displayed score
                        // and its visibility stay as they were.
                        Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > onResponse > JSONException : " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.d("<<<>>>", "IndianUserActivity > getCricketMatchScore() > Exception : " + e.toString());
        }

    }

    // Generates a random alphanumeric tracking id
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Builds a 37-character string by drawing each character independently and uniformly from the
     * 62 symbols in ALPHABET. A new Random is created on every call.
     */
    public static String random() {
        int size = 37;
        Random random = new Random();
        StringBuilder builder = new StringBuilder(size);
        for (int i = 0; i < size; ++i)
            builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        return builder.toString();
    }

}
