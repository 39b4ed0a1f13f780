/*
 * Runs the Trending screen under Robolectric against LocalServer's canned responses. setUp
 * registers the news and ads bodies and runs the splash screen. Each test then starts
 * BackendBasedNewsActivity and waits in newsPager until the pager has an adapter. The tests cover
 * the pager's items and the screen opened by a notified title, failed or unreadable news, news
 * that arrives after the screen is destroyed, the interstitial schedule over 30 swipes, and
 * vertical paging.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.app.enewsvault.Fragments.NewsContentFragment;
import com.yandex.metrica.YandexMetrica;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Trending tab, BackendBasedNewsActivity with NewsContentFragment. */
@RunWith(RobolectricTestRunner.class)
public class TrendingNewsTest {

    /**
     * Three items, the count the pager test expects. The second description contains a link, and
     * that text must appear among the visible texts exactly as written.
     */
    static final String NEWS = "{\"status\":1,\"data\":["
            + "{\"news_name\":\"First story\",\"news_desc\":\"First text\",\"news_image\":\"https://img.example/1.jpg\",\"news_link\":\"https://n.example/1\"},"
            + "{\"news_name\":\"Second story\",\"news_desc\":\"Read https://n.example/2\",\"news_image\":\"https://img.example/2.jpg\",\"news_link\":\"https://n.example/2\"},"
            + "{\"news_name\":\"Third story\",\"news_desc\":\"Third text\",\"news_image\":\"https://img.example/3.jpg\",\"news_link\":\"https://n.example/3\"}]}";
    private static final String NEWS_PATH = "/feedhost.example/adminroll/GetNewsArticles.php";
    /**
     * The ads are a, b and c in that order, and the interstitial test expects them opened as b, c,
     * a. Each link already has a query, so the parameters the app adds begin with &.
     */
    private static final String ADS = "[{\"id\":\"7\",\"img\":\"a.png\",\"link\":\"https://shop.example/a?o=1\"},"
            + "{\"id\":\"8\",\"img\":\"b.png\",\"link\":\"https://shop.example/b?o=2\"},"
            + "{\"id\":\"9\",\"img\":\"c.png\",\"link\":\"https://shop.example/c?o=3\"}]";

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
        LocalServer.respond(NEWS_PATH, 200, NEWS);
        LocalServer.respond("/ads-host.example/adminroll/ads/get_ads_list.php", 200, ADS);
        // This runs before every test, and the tests later read and set SplashScreenActivity's
        // static title and GAID.
        Robolectric.setupActivity(SplashScreenActivity.class);
        // The counter is static, so it outlives a single test. Zeroing it makes the interstitial
        // test count its swipes from 1.
        ReflectionHelpers.setStaticField(NewsContentFragment.class, "newsSwipeCounter", 0);
    }

    /** The news pager of a screen hosting NewsContentFragment, once the backend's news is in it. */
    static ViewPager newsPager(Activity host) throws Exception {
        // the fragment's view, the pager, takes the id of its <fragment> tag
        ViewPager pager = host.findViewById(R.id.news_content_fragment);
        // The adapter is set only after the asynchronous news has arrived, so waiting here covers
        // that delay before callers read the item count.
        LocalServer.await(() -> pager.getAdapter() != null);
        return pager;
    }

    private BackendBasedNewsActivity start() {
        return Robolectric.buildActivity(BackendBasedNewsActivity.class).setup().get();
    }

    @Test
    public void backendNewsFillsThePagerAndTheNotifiedTitleIsShown() throws Exception {
        ViewPager pager = newsPager(start());
        assertEquals(3, pager.getAdapter().getCount());
        List<String> texts = Screens.visibleTexts(pager);
        assertTrue(texts.toString(), texts.containsAll(List.of("First story", "First text", "Second story", "Read https://n.example/2")));

        // A title that differs from the second story's name only in case makes a newly started
        // screen open at item 1.
        SplashScreenActivity.title = "second STORY";
        assertEquals(1, newsPager(start()).getCurrentItem());
    }

    @Test
    public void failedOrUnreadableNewsClosesTheDialogAndLateNewsAfterLeavingIsDropped() throws Exception {
        // uncaughtWhile returns whatever was thrown and not caught while the block ran, so the
        // empty list means no case threw.
        assertEquals(List.of(), LocalServer.uncaughtWhile(() -> {
            // null stands for a failed request, the empty string for an empty 200 body, and the
            // HTML for a body that is not JSON.
            for (String body : new String[] {null, "", "<html>Server error</html>"}) {
                if (body == null) {
                    LocalServer.fail(NEWS_PATH);
                } else {
                    LocalServer.respond(NEWS_PATH, 200, body);
                }
                BackendBasedNewsActivity activity = start();
                NewsContentFragment fragment = (NewsContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_content_fragment);
                Dialog loading = ReflectionHelpers.getField(fragment, "progressDialog");
                // The loading dialog must close on failure too. Idling 300 ms more then gives any
                // late adapter time to appear before the check.
                LocalServer.await(() -> !loading.isShowing());
                LocalServer.idleFor(300);
                assertNull(((ViewPager) activity.findViewById(R.id.news_content_fragment)).getAdapter());
            }
        }));

        // The response comes after 1000 ms, but the screen is paused, stopped and destroyed at
        // once. Idling 1500 ms therefore delivers the news to a screen that has already gone.
        LocalServer.respond(NEWS_PATH, 200, NEWS, 1000);
        Robolectric.buildActivity(BackendBasedNewsActivity.class).setup().pause().stop().destroy();
        LocalServer.idleFor(1500);
    }

    @Test
    public void customInterstitialAtSwipes9And21And30RotatesThroughTheAds() throws Exception {
        BackendBasedNewsActivity activity = start();
        ViewPager pager = newsPager(activity);
        NewsContentFragment fragment = (NewsContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_content_fragment);
        // The ads load separately from the news, so the test waits until all three are in
        // customAdsList before swiping.
        LocalServer.await(() -> {
            List<?> ads = ReflectionHelpers.getField(fragment, "customAdsList");
            return ads != null && ads.size() == 3;
        });
        List<String> opened = new ArrayList<>();
        for (int swipe = 1; swipe <= 30; swipe++) {
            // swipe % 3 gives items 1, 2, 0, 1 and so on, each different from the one before, so
            // every pass is a page change.
            pager.setCurrentItem(swipe % 3);
            Dialog dialog = Screens.dialogWith(R.id.ad_imageview);
            if (swipe == 2) {
                assertTrue(YandexMetrica.getReportedEvents().contains("New_User_Event"));
            }
            // Only swipes 9, 21 and 30 show the interstitial, and every other swipe must show
            // none.
            if (swipe == 9 || swipe == 21 || swipe == 30) {
                assertNotNull("interstitial at swipe " + swipe, dialog);
                dialog.findViewById(R.id.ad_imageview).performClick();
                Intent view = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                opened.add(view.getDataString());
                // The dialog is closed here so that no open dialog carries over into the next
                // swipe's check.
                dialog.findViewById(R.id.cancel_dialog).performClick();
            } else {
                assertEquals("no interstitial at swipe " + swipe, null, dialog);
            }
        }
        // The rotation starts at the second ad: b at swipe 9, c at swipe 21 and a at swipe 30.
        String[] expected = {"https://shop.example/b?o=2", "https://shop.example/c?o=3", "https://shop.example/a?o=1"};
        for (int i = 0; i < 3; i++) {
            // Each opened link is the ad's own link plus aff_sub1 of 37 letters or digits and
            // googleaid equal to GAID. Pattern.quote keeps the link's ? and . literal.
            assertTrue(opened.get(i), opened.get(i).matches(java.util.regex.Pattern.quote(expected[i])
                    + "&aff_sub1=[A-Za-z0-9]{37}&googleaid=" + java.util.regex.Pattern.quote(String.valueOf(SplashScreenActivity.GAID))));
        }
    }

    @Test
    public void verticalDragsPage() throws Exception {
        ViewPager pager = newsPager(start());
        // Dragging down the center column from 80% to 10% of the height moves to item 1, and the
        // reverse drag moves back to item 0.
        int x = pager.getWidth() / 2;
        drag(pager, x, pager.getHeight() * 0.8f, x, pager.getHeight() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        drag(pager, x, pager.getHeight() * 0.1f, x, pager.getHeight() * 0.8f);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Sends a down, then ten moves 10 ms apart along the straight line, then an up at 110 ms. For
     * example, dragging from y 800 to y 100 puts the fifth move at y 450.
     */
    private static void drag(ViewPager pager, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
