/*
 * Drives News_Headlines_Activity against LocalServer, which answers by path: HEADLINES for the
 * newsapi.org call and FEED for the RSS fallback. The activity publishes the fragment it shows in
 * the static News_Headlines_Activity.fragment. Each test clears that field, then polls it until a
 * fragment of the expected type has a view, lays out that RecyclerView and reads the row titles.
 * The three tests cover a good headlines answer, an exhausted key that switches to the feed, and
 * errors that end in a retry toast with no list.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.enewsvault.Fragments.GoogleFeedFragment;
import com.app.enewsvault.Fragments.News_Headlines_Fragement;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Breaking tab, News_Headlines_Activity: newsapi.org headlines, or the RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class BreakingNewsTest {

    /**
     * Keys under which LocalServer answers, written with the host as the first path segment; the
     * request checks below match them with startsWith.
     */
    private static final String HEADLINES = "/newsapi.org/v2/top-headlines";
    private static final String FEED = "/news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT";
    /**
     * A 429 with code apiKeyExhausted. In these tests this code switches the activity to the feed,
     * while the 400 with another code in the third test does not.
     */
    private static final String EXHAUSTED = "{\"status\":\"error\",\"code\":\"apiKeyExhausted\",\"message\":\"no more requests\"}";

    private News_Headlines_Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
        // The static field outlives each test in the same process; without clearing it, awaitList
        // would at once find the previous test's fragment.
        News_Headlines_Activity.fragment = null;
    }

    private RecyclerView startAndAwaitList(Class<?> fragmentType) throws Exception {
        activity = Robolectric.buildActivity(News_Headlines_Activity.class).setup().get();
        return awaitList(fragmentType);
    }

    private static RecyclerView awaitList(Class<?> fragmentType) throws Exception {
        // Checks both conditions, because a fragment of the right type can be set before its
        // onCreateView has run, and getView returns null until it has.
        LocalServer.await(() -> fragmentType.isInstance(News_Headlines_Activity.fragment)
                && News_Headlines_Activity.fragment.getView() != null);
        RecyclerView list = (RecyclerView) News_Headlines_Activity.fragment.getView();
        // RecyclerView adds child rows only during a layout pass, so titles sees only rows that
        // fit in the 1600 given here; a longer list would be cut short.
        Screens.layOut(list, 1600);
        return list;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the child views, not the adapter, so only rows that were laid out and bound are
        // counted, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private String linkOpenedByTapOn(RecyclerView list, int row) {
        // performClick runs the row's listener at once; the Robolectric shadow records the started
        // intent instead of launching the activity.
        list.getChildAt(row).performClick();
        // Read from the fragment's activity, because the adapter's startActivity goes through it.
        Intent opened = shadowOf(News_Headlines_Activity.fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("link");
    }

    @Test
    public void okHeadlinesAreListedAndATapOpensTheArticle() throws Exception {
        // The second and third articles have a null urlToImage, so the list must also handle rows
        // without an image.
        LocalServer.respond(HEADLINES, 200, "{\"status\":\"ok\",\"totalResults\":3,\"articles\":["
                + "{\"title\":\"Markets rise\",\"url\":\"https://a.example/1\",\"urlToImage\":\"https://a.example/1.jpg\"},"
                + "{\"title\":\"Storm ahead\",\"url\":\"https://a.example/2\",\"urlToImage\":null},"
                + "{\"title\":\"Team wins\",\"url\":\"https://a.example/3\",\"urlToImage\":null}]}");
        RecyclerView list = startAndAwaitList(News_Headlines_Fragement.class);
        assertEquals(List.of("Markets rise", "Storm ahead", "Team wins"), titles(list));
        assertFalse(News_Headlines_Activity.API_Quota_Exhausted);
        assertEquals("https://a.example/2", linkOpenedByTapOn(list, 1));
        // with a rewarded ad ready the tap shows the ad; the article opens when it is closed
        RewardedVideoAd ad = ReflectionHelpers.getStaticField(News_Headlines_Fragement.class, "mRewardedVideoAd");
        // The ad is read by reflection from the fragment's static mRewardedVideoAd, and its
        // listener is called as if the user had closed it; the article intent is then read from
        // the activity.
        ad.getRewardedVideoAdListener().onRewardedVideoAdClosed();
        assertEquals("https://a.example/2", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));

        // left and opened again in the same process: the headlines are fetched again
        activity.finish();
        // Cleared by hand, as setUp does, so the wait that follows finds the new activity's
        // fragment, not the finished one.
        News_Headlines_Activity.fragment = null;
        assertEquals(List.of("Markets rise", "Storm ahead", "Team wins"), titles(startAndAwaitList(News_Headlines_Fragement.class)));
    }

    @Test
    public void apiKeyExhaustedFallsBackToTheFeed() throws Exception {
        LocalServer.respond(HEADLINES, 429, EXHAUSTED);
        // The extra argument holds this answer back, so the activity can be stopped before the
        // feed arrives, as the comment below describes.
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"), 500);
        // the user leaves before the feed arrives: it is shown when they come back
        ActivityController<News_Headlines_Activity> leaving = Robolectric.buildActivity(News_Headlines_Activity.class).setup();
        // Saving state before stopping puts the activity in the state where a plain fragment
        // commit is refused, so the feed must arrive and be handled in that state.
        leaving.pause().saveInstanceState(new Bundle()).stop();
        // Waits while the activity is still stopped; the fragment field has to change before the
        // activity is started again.
        LocalServer.await(() -> News_Headlines_Activity.fragment instanceof GoogleFeedFragment);
        activity = leaving.start().resume().get();
        RecyclerView list = awaitList(GoogleFeedFragment.class);
        // The static progress dialog must be dismissed even though the feed arrived while the
        // activity was stopped.
        assertFalse(News_Headlines_Activity.progressDialog.isShowing());
        assertEquals(List.of("Film wins the festival", "Series renewed", "Concert tour", "Award night", "Indie release"), titles(list));
        // The static flag stays true after the fallback, so it also tells later code that the key
        // was exhausted.
        assertTrue(News_Headlines_Activity.API_Quota_Exhausted);
        assertEquals("https://news.example/series", linkOpenedByTapOn(list, 1));
    }

    @Test
    public void otherErrorsAndAFailedFeedCloseTheDialogAndAskToRetry() throws Exception {
        // A 400 with any code other than apiKeyExhausted must not lead to the feed.
        LocalServer.respond(HEADLINES, 400, "{\"status\":\"error\",\"code\":\"parameterInvalid\"}");
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"));
        activity = Robolectric.buildActivity(News_Headlines_Activity.class).setup().get();
        List<String> requests = new ArrayList<>();
        LocalServer.await(() -> {
            // Keeps every batch that takeRequests returns, so the feed check below also sees
            // requests taken during this wait.
            requests.addAll(LocalServer.takeRequests());
            return requests.stream().anyMatch(path -> path.startsWith(HEADLINES));
        });
        // The idle period gives a wrongly made feed request time to reach the server before the
        // test asserts that none came.
        LocalServer.idleFor(1000);
        requests.addAll(LocalServer.takeRequests());
        assertFalse(requests.stream().anyMatch(p -> p.startsWith(FEED)));
        assertNull(News_Headlines_Activity.fragment);
        assertFalse(News_Headlines_Activity.progressDialog.isShowing());
        // The retry toast shown whenever the screen ends without a list.
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The second case: the key is exhausted, so the feed is tried, but the feed fails with
        // 500; the outcome must match the first case.
        LocalServer.respond(HEADLINES, 429, EXHAUSTED);
        LocalServer.respond(FEED, 500, "down");
        activity = Robolectric.buildActivity(News_Headlines_Activity.class).setup().get();
        // Polled, because the toast comes only after both requests have failed.
        LocalServer.await(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(News_Headlines_Activity.progressDialog.isShowing());
        assertNull(News_Headlines_Activity.fragment);
    }
}
