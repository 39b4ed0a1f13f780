package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.enewsvault.Fragments.GoogleFeedFragment;
import com.app.enewsvault.Fragments.News_Headlines_Fragement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Breaking tab, News_Headlines_Activity (job 7): newsapi.org headlines, or the RSS feed. */
@RunWith(RobolectricTestRunner.class)
public class BreakingNewsTest {

    private static final String HEADLINES = "/newsapi.org/v2/top-headlines";
    private static final String FEED = "/news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT";

    private News_Headlines_Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
        // requested once per process; each test is a new start
        ReflectionHelpers.setStaticField(News_Headlines_Activity.class, "news_loaded", false);
        News_Headlines_Activity.fragment = null;
    }

    private RecyclerView startAndAwaitList(Class<?> fragmentType) throws Exception {
        activity = Robolectric.buildActivity(News_Headlines_Activity.class).setup().get();
        LocalServer.await(() -> fragmentType.isInstance(News_Headlines_Activity.fragment)
                && News_Headlines_Activity.fragment.getView() != null);
        RecyclerView list = (RecyclerView) News_Headlines_Activity.fragment.getView();
        Screens.layOut(list, 1600);
        return list;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private String linkOpenedByTapOn(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        Intent opened = shadowOf(News_Headlines_Activity.fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("link");
    }

    @Test
    public void okHeadlinesAreListedAndATapOpensTheArticle() throws Exception {
        LocalServer.respond(HEADLINES, 200, "{\"status\":\"ok\",\"totalResults\":3,\"articles\":["
                + "{\"title\":\"Markets rise\",\"url\":\"https://a.example/1\",\"urlToImage\":\"https://a.example/1.jpg\"},"
                + "{\"title\":\"Storm ahead\",\"url\":\"https://a.example/2\",\"urlToImage\":null},"
                + "{\"title\":\"Team wins\",\"url\":\"https://a.example/3\",\"urlToImage\":null}]}");
        RecyclerView list = startAndAwaitList(News_Headlines_Fragement.class);
        assertEquals(List.of("Markets rise", "Storm ahead", "Team wins"), titles(list));
        assertFalse(News_Headlines_Activity.API_Quota_Exhausted);
        assertEquals("https://a.example/2", linkOpenedByTapOn(list, 1));
    }

    @Test
    public void apiKeyExhaustedFallsBackToTheFeed() throws Exception {
        LocalServer.respond(HEADLINES, 429, "{\"status\":\"error\",\"code\":\"apiKeyExhausted\",\"message\":\"no more requests\"}");
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"));
        RecyclerView list = startAndAwaitList(GoogleFeedFragment.class);
        assertEquals(List.of("Film wins the festival", "Series renewed", "Concert tour", "Award night", "Indie release"), titles(list));
        assertTrue(News_Headlines_Activity.API_Quota_Exhausted);
        assertEquals("https://news.example/series", linkOpenedByTapOn(list, 1));
    }

    @Test
    public void otherErrorsShowNothingAndDoNotFetchTheFeed() throws Exception {
        LocalServer.respond(HEADLINES, 400, "{\"status\":\"error\",\"code\":\"parameterInvalid\"}");
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"));
        activity = Robolectric.buildActivity(News_Headlines_Activity.class).setup().get();
        List<String> requests = new ArrayList<>();
        LocalServer.await(() -> {
            requests.addAll(LocalServer.takeRequests());
            return requests.stream().anyMatch(path -> path.startsWith(HEADLINES));
        });
        LocalServer.idleFor(1000);
        requests.addAll(LocalServer.takeRequests());
        assertFalse(requests.stream().anyMatch(p -> p.startsWith(FEED)));
        assertNull(News_Headlines_Activity.fragment);
    }
}
