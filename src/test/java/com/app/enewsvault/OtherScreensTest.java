/*
 * Robolectric tests for the country chooser, the entertainment feed, the article page, the privacy
 * page and the country list. Each test starts from LocalServer.reset, scripts network answers by
 * local path, drives an activity, and waits for results with LocalServer.await.
 * typeAndSeeSuggestions opens the drop-down that tapSuggestion then works on. Both read
 * Robolectric's latest ListPopupWindow, so a tap must follow a showDropDown.
 */
package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Country chooser, entertainment news, article view, privacy and country screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Local paths as LocalServer builds them: the request host, then its path. They are matched as
     * prefixes, so query strings still match.
     */
    private static final String COUNTRIES = "/restcountries.eu/rest/v2/all";
    private static final String FEED = "/news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT";

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
    }

    @Test
    public void countryChooserSavesTheSuggestionTappedAndOpensHomeForIt() throws Exception {
        // Seven countries; the expected adapter contents below put the prompt row "Choose Country"
        // ahead of them.
        LocalServer.respond(COUNTRIES, 200, "[{\"name\":\"Argentina\",\"capital\":\"Buenos Aires\"},{\"name\":\"Belgium\"},"
                + "{\"name\":\"Chile\"},{\"name\":\"Nepal\"},{\"name\":\"Netherlands\"},{\"name\":\"New Zealand\"},{\"name\":\"Norway\"}]");
        MainActivity chooser = Robolectric.setupActivity(MainActivity.class);
        AutoCompleteTextView dropDown = chooser.findViewById(R.id.spinner);
        // The adapter is set only after the response is handled on the main looper, so the test
        // waits for it.
        LocalServer.await(() -> dropDown.getAdapter() != null);
        ListAdapter countries = dropDown.getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(countries.getItem(i));
        }
        assertEquals(List.of("Choose Country", "Argentina", "Belgium", "Chile", "Nepal", "Netherlands", "New Zealand", "Norway"), names);
        // The preferences file and the "COUNTRY" key that the chooser writes; the second test
        // seeds the same pair.
        SharedPreferences prefs = chooser.getSharedPreferences("com.app.newsvault.prefs", Context.MODE_PRIVATE);

        // the prompt row is never saved
        typeAndSeeSuggestions(dropDown, "Cho", List.of("Choose Country"));
        tapSuggestion("Choose Country");
        assertNull(prefs.getString("COUNTRY", null));
        // Tapping the prompt row starts no screen.
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // Only the three names that start with "Ne" are suggested; Norway is not.
        typeAndSeeSuggestions(dropDown, "Ne", List.of("Nepal", "Netherlands", "New Zealand"));
        tapSuggestion("Netherlands");
        assertEquals("Netherlands", prefs.getString("COUNTRY", null));
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        // The extra named countryCode carries the country name as it was shown.
        assertEquals("Netherlands", home.getStringExtra("countryCode"));
        Robolectric.setupActivity(SplashScreenActivity.class);
        // Home is opened with the exact intent the chooser started. Its tab host depends on the
        // RealTabHost shadow.
        Home_Activity opened = Robolectric.buildActivity(Home_Activity.class, home).setup().get();
        assertNotNull(opened.findViewById(android.R.id.tabhost));
    }

    /** Types text into the field as a user does; the drop-down then shows these suggestions. */
    private static void typeAndSeeSuggestions(AutoCompleteTextView field, String text, List<String> suggestions) throws Exception {
        field.requestFocus();
        field.setText(text);
        // Filtering finishes on the main looper after setText, so the test waits until the adapter
        // holds as many rows as are expected.
        LocalServer.await(() -> field.getAdapter().getCount() == suggestions.size());
        // the widget shows its drop-down itself once filtered, but only in a window that is
        // visible, which Robolectric's windows never become
        field.showDropDown();
        // The latest popup is the one that showDropDown has just created.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Rows become list children only once laid out, and only as many as fit, so a tall height
        // makes every suggestion readable.
        Screens.layOut(list, 1000);
        assertEquals(suggestions, Screens.visibleTexts(list));
    }

    private static void tapSuggestion(String shown) {
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicks every visible row whose texts contain shown. The child index stands in for both
        // position and id, which holds while the list is scrolled to the top.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (Screens.visibleTexts(list.getChildAt(row)).contains(shown)) {
                list.performItemClick(list.getChildAt(row), row, row);
            }
        }
    }

    @Test
    public void aFailedListClosesTheDialogAndToastsAndASavedCountryGoesStraightHome() throws Exception {
        // A 500 answer makes the country list request fail.
        LocalServer.respond(COUNTRIES, 500, "error");
        Robolectric.setupActivity(MainActivity.class);
        LocalServer.await(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog has closed by the time the failure toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing dialogs and draining requests means the checks below see only the second
        // launch.
        ShadowDialog.reset();
        LocalServer.takeRequests();
        // commit writes synchronously, so the next launch reads the saved country.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.app.newsvault.prefs", Context.MODE_PRIVATE)
                .edit().putString("COUNTRY", "Peru").commit();
        MainActivity chooser = Robolectric.setupActivity(MainActivity.class);
        assertTrue(chooser.isFinishing());
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("Peru", home.getStringExtra("countryCode"));
        // the finishing chooser shows no dialog and fetches no list
        assertNull(ShadowDialog.getLatestDialog());
        // Idles well past the default 100 ms delay, so a fetch made late would already be in the
        // request log.
        LocalServer.idleFor(300);
        assertEquals(List.of(), LocalServer.takeRequests());
    }

    @Test
    public void entertainmentFeedIsListedWithLogosBySource() throws Exception {
        // The expected rows below come from this resource.
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"));
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rv_news_list);
        LocalServer.await(() -> list.getAdapter() != null);
        // Tall enough for all five rows to become children of the list.
        Screens.layOut(list, 4000);
        // the channel's own title and link stay out; an empty description stays ""
        assertEquals(5, list.getChildCount());
        // A row shows its title, source, date and description, in that order.
        assertEquals(List.of("Film wins the festival", "Hindustan Times", "Mon, 14 Dec 2026 10:00:00 GMT", "Film wins"),
                Screens.visibleTexts(list.getChildAt(0)));
        // This item's description is empty, and visibleTexts skips empty texts, so it has only
        // three entries.
        assertEquals(List.of("Concert tour", "The Hindu", "Wed, 16 Dec 2026 08:00:00 GMT"), Screens.visibleTexts(list.getChildAt(2)));
        // The logo expected on each of the five rows, in feed order. The last row is expected to
        // show the app's own logo.
        int[] logos = {R.mipmap.hindustan_times, R.mipmap.the_economic_time, R.mipmap.the_hinduu, R.mipmap.times_of_india, R.mipmap.news_vault_logo};
        for (int row = 0; row < logos.length; row++) {
            Drawable logo = ((ImageView) list.getChildAt(row).findViewById(R.id.ivlogo)).getDrawable();
            // The drawable's source resource id shows which logo was picked.
            assertEquals("row " + row, logos[row], shadowOf(logo).getCreatedFromResId());
        }

        // Tapping the row opens the article screen with that item's link.
        list.getChildAt(1).findViewById(R.id.rowlayout).performClick();
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example/series", article.getStringExtra("link"));

        news.findViewById(R.id.tvprivacypolicy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        // left while the feed loads: the dialog closes with the screen and the feed is dropped
        LocalServer.respond(FEED, 200, LocalServer.resource("feed.xml"), 1000);
        org.robolectric.android.controller.ActivityController<NewsActivity> leaving = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity left = leaving.get();
        leaving.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 1500 ms covers the 1000 ms delay, so the late feed has arrived and been handled before
        // the check.
        LocalServer.idleFor(1500);
        // The adapter is still null, so the late feed never reached the destroyed screen.
        assertNull(((RecyclerView) left.findViewById(R.id.rv_news_list)).getAdapter());
    }

    @Test
    public void articlePrivacyAndCountryScreens() {
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("link", "https://news.example/film")).setup().get();
        WebView page = article.findViewById(R.id.webview);
        // The page loads the link extra straight away.
        assertEquals("https://news.example/film", shadowOf(page).getLastLoadedUrl());
        // the page finishes: the title hides and the page is not loaded again
        WebViewClient app = shadowOf(page).getWebViewClient();
        List<String> loadsStarted = new ArrayList<>();
        page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                loadsStarted.add(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                app.onPageFinished(view, url);
            }
        });
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.getWebViewClient().onPageFinished(page, "https://news.example/film");
        // Runs up to ten main-looper tasks, so anything the finish handler posts has run before
        // the checks.
        for (int task = 0; task < 10; task++) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // No new load started after the page finished.
        assertEquals(List.of(), loadsStarted);
        assertEquals(android.view.View.GONE, article.findViewById(R.id.tvtitle).getVisibility());
        article.findViewById(R.id.btnanalysis).performClick();
        // The analysis button opens MainActivity2.
        assertEquals(MainActivity2.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals("https://policy.example/app-privacy-policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview11)).getLastLoadedUrl());

        CountryActivity country = Robolectric.setupActivity(CountryActivity.class);
        assertNotNull(country.findViewById(R.id.autoText));
        List<String> tapped = new ArrayList<>();
        // Built directly with two names and a callback that records taps.
        CountryAdapter adapter = new CountryAdapter(List.of("India", "Peru"), tapped::add);
        FrameLayout parent = new FrameLayout(country);
        // The parent is used only for inflating the row.
        CountryAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 shows the second name, "Peru".
        adapter.onBindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.tv_country_type);
        assertEquals("Peru", name.getText().toString());
        name.performClick();
        assertEquals(List.of("Peru"), tapped);
    }
}
