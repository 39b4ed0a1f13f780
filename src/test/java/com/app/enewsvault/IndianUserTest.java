/*
 * Runs IndianUserActivity with countryCode "in" against LocalServer. setUp answers the backend
 * news list with TrendingNewsTest.NEWS and launches SplashScreenActivity first. The tests cover
 * the paged news with the first-launch instructions, the connectivity check, the user-details
 * dialog, the banners, the cricket score and the details screen. Several checks call
 * HomeActivityTest's helpers, so this screen is held to the same dialog, store and score rules,
 * except where the assertions differ.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** IndianUserActivity and IndianUserNewsDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class IndianUserTest {

    /**
     * Key for the connectivity check; each test answers it with 200 or 503 to choose whether the
     * offline dialog appears.
     */
    private static final String CONNECTIVITY_CHECK = "/www.google.com";

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
        LocalServer.respond("/feedhost.example/adminroll/GetNewsArticles.php", 200, TrendingNewsTest.NEWS);
        Robolectric.setupActivity(SplashScreenActivity.class);
    }

    private IndianUserActivity start() {
        return Robolectric.buildActivity(IndianUserActivity.class, new Intent().putExtra("countryCode", "in")).setup().get();
    }

    private static Dialog offlineDialog() {
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Found by its visible text, not by a view id as Screens.dialogWith finds the other
            // dialogs.
            if (dialog.isShowing() && Screens.visibleTexts(dialog.getWindow().getDecorView()).toString().contains("No internet connectivity")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void opensWithNewsTopicAndFirstLaunchInstructions() throws Exception {
        LocalServer.respond(CONNECTIVITY_CHECK, 200, "ok");
        IndianUserActivity activity = start();
        ViewPager pager = TrendingNewsTest.newsPager(activity);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(Screens.visibleTexts(pager).contains("First story"));
        // Opening the screen must subscribe to the News topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("News"));

        Dialog instructions = Screens.dialogWith(R.id.got_it_button);
        instructions.findViewById(R.id.got_it_button).performClick();
        assertFalse(instructions.isShowing());
        // a later launch shows no instructions
        Robolectric.setupActivity(SplashScreenActivity.class);
        org.robolectric.shadows.ShadowDialog.reset();
        start();
        assertNull(Screens.dialogWith(R.id.got_it_button));
    }

    @Test
    public void connectivityCheckBlocksOnlyWithoutAWorkingConnection() throws Exception {
        LocalServer.respond(CONNECTIVITY_CHECK, 200, "ok");
        start();
        // Waits until the check request has actually reached the server, then idles so a late
        // offline dialog would have had time to appear.
        LocalServer.await(() -> LocalServer.takeRequests().contains(CONNECTIVITY_CHECK));
        LocalServer.idleFor(500);
        assertNull(offlineDialog());

        // A 503 from the check counts as offline; the dialog's positive button finishes the
        // activity once the looper has run.
        LocalServer.respond(CONNECTIVITY_CHECK, 503, "down");
        IndianUserActivity failing = start();
        LocalServer.await(() -> offlineDialog() != null);
        Dialog dialog = offlineDialog();
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(failing.isFinishing());

        org.robolectric.shadows.ShadowDialog.reset();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check is still set to answer 503 here, so this case shows only that having no active
        // network also ends in the dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        LocalServer.await(() -> offlineDialog() != null);
    }

    @Test
    public void userDetailsDialogToastsOnlyTheFirstFailingCheck() {
        start();
        Dialog dialog = Screens.dialogWith(R.id.submit_button);
        // Unlike Home_Activity, only the first failing check shows a toast: empty name, then an
        // email of one space counted as empty, then a bad format.
        assertEquals(List.of("Please enter your Name"), HomeActivityTest.submit(dialog, "", ""));
        assertEquals(List.of("Please enter your Email"), HomeActivityTest.submit(dialog, "Ravi", " "));
        assertEquals(List.of("Incorrect email format !"), HomeActivityTest.submit(dialog, "Ravi", "ravi@x"));
        assertEquals(0, HomeActivityTest.savedUsersWithEmail("ravi@x"));
        assertTrue(dialog.isShowing());

        HomeActivityTest.submit(dialog, "Ravi", "ravi@example.in");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, HomeActivityTest.savedUsersWithEmail("ravi@example.in"));
        assertTrue(SplashScreenActivity.sharedPreferences.getBoolean("user_details_submitted", false));
    }

    @Test
    public void bannersOpenTheirLinks() {
        IndianUserActivity activity = start();
        activity.findViewById(R.id.bottom_banner).performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        // The link must carry a 37-character alphanumeric aff_sub1 and end with
        // SplashScreenActivity.GAID as googleaid; the message argument prints the actual link if
        // the match fails.
        assertTrue(banner.getDataString(), banner.getDataString().matches(
                "https://tracking\\.example/c\\?.*&aff_sub1=[A-Za-z0-9]{37}&googleaid=" + SplashScreenActivity.GAID));

        activity.findViewById(R.id.golive_banner).performClick();
        assertEquals("market://details?id=com.digitalgames.goliveapp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cricketScoreOfAStartedIndianMatchShows() throws Exception {
        LocalServer.respond("/cricapi.com/api/matches", 200, "{\"matches\":["
                + "{\"unique_id\":21,\"team-1\":\"India\",\"team-2\":\"England\",\"matchStarted\":false},"
                + "{\"unique_id\":22,\"team-1\":\"Canada\",\"team-2\":\"Nepal\",\"matchStarted\":true},"
                + "{\"unique_id\":23,\"team-1\":\"Australia\",\"team-2\":\"india\",\"matchStarted\":true}]}");
        LocalServer.respond("/cricapi.com/api/cricketScore", 200, "{\"stat\":\"India need 12 runs\",\"score\":\"AUS 250/6 &amp; IND 239/5\"}");
        // The "&amp;" in the score is replaced by a comma and a space, which leaves two spaces
        // before IND.
        assertEquals("India need 12 runs (AUS 250/6 ,  IND 239/5)", HomeActivityTest.scoreShown(start()));
        assertEquals(List.of("23"), HomeActivityTest.scoreRequestIds());
        // A second start shows the same text, with nothing left over from the first.
        assertEquals("India need 12 runs (AUS 250/6 ,  IND 239/5)", HomeActivityTest.scoreShown(start()));
        HomeActivityTest.noScoreFromAMatchesErrorPage(this::start);
    }

    @Test
    public void newsDetailsShowTheItemCountTheViewAndGoBack() {
        // The static counter is shared across tests, so the check compares against its value just
        // before.
        int viewsBefore = IndianUserActivity.newsDetailsClickCounter;
        Intent intent = new Intent().putExtra("news_name", "Second story").putExtra("news_desc", "Read more")
                .putExtra("news_image", "https://img.example/2.jpg").putExtra("news_link", "https://n.example/2");
        IndianUserNewsDetailsActivity details = Robolectric.buildActivity(IndianUserNewsDetailsActivity.class, intent).setup().get();
        assertEquals("Second story", ((TextView) details.findViewById(R.id.news_name)).getText().toString());
        assertEquals("Read more", ((TextView) details.findViewById(R.id.news_desc)).getText().toString());
        assertEquals(viewsBefore + 1, IndianUserActivity.newsDetailsClickCounter);

        Toolbar toolbar = details.findViewById(R.id.my_toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // Clicks the toolbar's first child, expected here to be the up button, which must finish
        // the details screen.
        toolbar.getChildAt(0).performClick();
        assertTrue(details.isFinishing());
    }
}
