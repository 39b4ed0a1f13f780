/*
 * Runs Home_Activity for a US user against LocalServer and Firestore, covering the user-details
 * dialog, the cricket score card, the footer links and the two tabs. setUp resets the server and
 * launches SplashScreenActivity before each test; the tests depend on that launch for the static
 * SplashScreenActivity.sharedPreferences they read. The static helpers here are also used by
 * IndianUserTest, so changing one affects both screens' tests.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home_Activity: user-details dialog, cricket score, links and tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Home_Activity home;

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
        Robolectric.setupActivity(SplashScreenActivity.class);
    }

    private Home_Activity startHome() {
        // countryCode "us" is what the launcher passes for a US SIM, as AppStartTest checks; the
        // score test's choice of match depends on this country.
        home = Robolectric.buildActivity(Home_Activity.class, new Intent().putExtra("countryCode", "us")).setup().get();
        return home;
    }

    /** Fills and submits the user-details dialog; returns the toasts it gave. */
    static List<String> submit(Dialog dialog, String name, String email) {
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        // Counts the toasts before the click, so only the ones this submit raised are returned, in
        // the order they were shown.
        int before = Screens.toastCount();
        dialog.findViewById(R.id.submit_button).performClick();
        return Screens.toastsSince(before);
    }

    static int savedUsersWithEmail(String email) {
        int count = 0;
        // Counts matches on the email field across the whole users collection, so a duplicate save
        // shows up as a count above 1.
        for (QueryDocumentSnapshot document : FirebaseFirestore.getInstance().collection("users").get().getResult()) {
            Map<String, Object> data = document.getData();
            if (email.equals(data.get("email"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void userDetailsDialogValidatesThenSaves() {
        startHome();
        Dialog dialog = Screens.dialogWith(R.id.submit_button);
        assertNotNull(dialog);

        // A name of one space counts as empty. Here all three messages appear in order (name,
        // email format, then empty email), so Home_Activity runs every check; IndianUserActivity
        // stops at the first.
        assertEquals(List.of("Please enter your Name", "Incorrect email format !", "Please enter your Email"), submit(dialog, " ", ""));
        assertEquals(List.of("Incorrect email format !"), submit(dialog, "Asha", "asha@"));
        // A submit that fails a check must not write anything to the store.
        assertEquals(0, savedUsersWithEmail("asha@"));
        assertTrue(dialog.isShowing());

        submit(dialog, "Asha", "asha@example.com");
        // Idles the main looper so the save's completion callback runs, which closes the dialog
        // and shows the toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, savedUsersWithEmail("asha@example.com"));
        assertEquals("Data saved successfully !", ShadowToast.getTextOfLatestToast());
        // This flag keeps the dialog from showing on later launches.
        assertTrue(SplashScreenActivity.sharedPreferences.getBoolean("user_details_submitted", false));

        // submitted: the next Home_Activity shows no dialog
        startHome();
        assertNull(Screens.dialogWith(R.id.submit_button));
    }

    @Test
    public void remindClosesTheDialogAndStoresFalse() {
        startHome();
        Dialog dialog = Screens.dialogWith(R.id.remind_button);
        dialog.findViewById(R.id.remind_button).performClick();
        assertFalse(dialog.isShowing());
        // The contains check tells a stored false apart from a missing key, which getBoolean's
        // default alone would hide.
        assertTrue(SplashScreenActivity.sharedPreferences.contains("user_details_submitted"));
        assertFalse(SplashScreenActivity.sharedPreferences.getBoolean("user_details_submitted", true));
    }

    @Test
    public void cricketScoreOfAStartedMatchOfTheUsersCountryShows() throws Exception {
        // Only match 11 has both started and includes United States, so it is the one scored; 12
        // has not started, and 13 does not include the user's country.
        LocalServer.respond("/cricapi.com/api/matches", 200, "{\"matches\":["
                + "{\"unique_id\":11,\"team-1\":\"Canada\",\"team-2\":\"United States\",\"matchStarted\":true},"
                + "{\"unique_id\":12,\"team-1\":\"United States\",\"team-2\":\"Nepal\",\"matchStarted\":false},"
                + "{\"unique_id\":13,\"team-1\":\"India\",\"team-2\":\"Nepal\",\"matchStarted\":true}]}");
        LocalServer.respond("/cricapi.com/api/cricketScore", 200, "{\"stat\":\"Canada need 20 runs\",\"score\":\"CAN 180/4 v USA 199/8\"}");
        startHome();
        // The score card shows the stat, then the score in brackets.
        assertEquals("Canada need 20 runs (CAN 180/4 v USA 199/8)", scoreShown(home));
        // Exactly one score request was made, for match 11.
        assertEquals(List.of("11"), scoreRequestIds());
        // opened again in the same process: the score shows once, not after the old one
        startHome();
        assertEquals("Canada need 20 runs (CAN 180/4 v USA 199/8)", scoreShown(home));
        // Runs last, so the error page replaces the good matches answer only after the other
        // checks are done.
        noScoreFromAMatchesErrorPage(this::startHome);
    }

    /** With the matches list served as an error page, the screen that start opens shows no score and nothing crashes. */
    static void noScoreFromAMatchesErrorPage(java.util.function.Supplier<android.app.Activity> start) throws Exception {
        LocalServer.respond("/cricapi.com/api/matches", 503, "<html>Service Unavailable</html>");
        // The one-slot array lets the lambda hand out the started screen, because a local variable
        // it captures must be effectively final.
        android.app.Activity[] screen = new android.app.Activity[1];
        // An empty list means no exception escaped while the screen started and the server idled
        // on the 503 HTML answer.
        assertEquals(List.of(), LocalServer.uncaughtWhile(() -> {
            screen[0] = start.get();
            LocalServer.idleFor(500);
        }));
        // No score means GONE, not just invisible.
        assertEquals(View.GONE, screen[0].findViewById(R.id.score_layout).getVisibility());
    }

    /** The score card's text, once the screen's score layout shows. */
    static String scoreShown(android.app.Activity screen) throws Exception {
        View scoreLayout = screen.findViewById(R.id.score_layout);
        // Polled, because the score appears only after two requests, the matches list and then the
        // score.
        LocalServer.await(() -> scoreLayout.getVisibility() == View.VISIBLE);
        return ((TextView) screen.findViewById(R.id.cricket_scorecard_textview)).getText().toString();
    }

    /** The unique_id of each cricketScore request the server took since the last look. */
    static List<String> scoreRequestIds() throws InterruptedException {
        List<String> scoreRequests = new ArrayList<>();
        for (String path : LocalServer.takeRequests()) {
            if (path.startsWith("/cricapi.com/api/cricketScore")) {
                // Everything up to and including "unique_id=" is dropped, so a path ending in
                // "unique_id=11" gives "11"; any parameter after the id would be kept in the
                // result.
                scoreRequests.add(path.replaceAll(".*unique_id=", ""));
            }
        }
        return scoreRequests;
    }

    @Test
    public void linksAndTabs() throws Exception {
        startHome();
        home.findViewById(R.id.tvprivacypolicy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy policy opens inside the app, in NewsDetailActivity, with the same "link"
        // extra the news lists use.
        assertEquals("https://policy.example/app-privacy-policy.html", privacy.getStringExtra("link"));

        home.findViewById(R.id.golive_banner).performClick();
        Intent goLive = shadowOf(home).getNextStartedActivity();
        // The banner opens the store page through a plain VIEW intent, not an app screen.
        assertEquals(Intent.ACTION_VIEW, goLive.getAction());
        assertEquals("market://details?id=com.digitalgames.goliveapp", goLive.getDataString());

        TabHost tabHost = home.findViewById(android.R.id.tabhost);
        assertEquals(2, tabHost.getTabWidget().getTabCount());
        // Trending is the default tab; the Breaking tab's activity is looked up only after
        // switching to it.
        assertEquals("Trending", tabHost.getCurrentTabTag());
        assertTrue(home.getLocalActivityManager().getActivity("Trending") instanceof BackendBasedNewsActivity);
        tabHost.setCurrentTab(1);
        assertTrue(home.getLocalActivityManager().getActivity("Breaking") instanceof News_Headlines_Activity);
        // its headlines request, unanswered here, ends before the next test starts
        LocalServer.await(() -> !News_Headlines_Activity.progressDialog.isShowing());
    }
}
