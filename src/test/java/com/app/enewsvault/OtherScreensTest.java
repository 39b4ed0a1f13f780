package com.app.enewsvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Country chooser, entertainment news, article view, privacy and country screens (jobs 11-13, 15, 16). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static final String COUNTRIES = "/restcountries.eu/rest/v2/all";

    @Before
    public void setUp() throws Exception {
        LocalServer.reset();
    }

    @Test
    public void countryChooserSavesTheChoiceAndOpensHomeForIt() throws Exception {
        LocalServer.respond(COUNTRIES, 200, "[{\"name\":\"India\",\"capital\":\"New Delhi\"},{\"name\":\"Nepal\"},{\"name\":\"Peru\"}]");
        MainActivity chooser = Robolectric.setupActivity(MainActivity.class);
        AutoCompleteTextView dropDown = chooser.findViewById(R.id.spinner);
        LocalServer.await(() -> dropDown.getAdapter() != null);
        ListAdapter countries = dropDown.getAdapter();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(countries.getItem(i));
        }
        assertEquals(List.of("Choose Country", "India", "Nepal", "Peru"), names);

        dropDown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals("Nepal", chooser.getSharedPreferences("com.app.newsvault.prefs", Context.MODE_PRIVATE).getString("COUNTRY", null));
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        Robolectric.setupActivity(SplashScreenActivity.class);
        Home_Activity opened = Robolectric.buildActivity(Home_Activity.class, home).setup().get();
        assertNotNull(opened.findViewById(android.R.id.tabhost));
    }

    @Test
    public void savedCountryGoesStraightHomeAndAFailedListToasts() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.app.newsvault.prefs", Context.MODE_PRIVATE)
                .edit().putString("COUNTRY", "Peru").commit();
        LocalServer.respond(COUNTRIES, 500, "error");
        MainActivity chooser = Robolectric.setupActivity(MainActivity.class);
        assertTrue(chooser.isFinishing());
        Intent home = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("Peru", home.getStringExtra("countryCode"));
        LocalServer.await(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void entertainmentFeedIsListedWithLogosBySource() throws Exception {
        LocalServer.respond("/news.google.com/news/rss/headlines/section/topic/ENTERTAINMENT", 200, LocalServer.resource("feed.xml"));
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rv_news_list);
        LocalServer.await(() -> list.getAdapter() != null);
        Screens.layOut(list, 4000);
        // the channel's own title and link stay out; an empty description stays ""
        assertEquals(5, list.getChildCount());
        assertEquals(List.of("Film wins the festival", "Hindustan Times", "Mon, 14 Dec 2026 10:00:00 GMT", "Film wins"),
                Screens.visibleTexts(list.getChildAt(0)));
        assertEquals(List.of("Concert tour", "The Hindu", "Wed, 16 Dec 2026 08:00:00 GMT"), Screens.visibleTexts(list.getChildAt(2)));
        int[] logos = {R.mipmap.hindustan_times, R.mipmap.the_economic_time, R.mipmap.the_hinduu, R.mipmap.times_of_india, R.mipmap.news_vault_logo};
        for (int row = 0; row < logos.length; row++) {
            Drawable logo = ((ImageView) list.getChildAt(row).findViewById(R.id.ivlogo)).getDrawable();
            assertEquals("row " + row, logos[row], shadowOf(logo).getCreatedFromResId());
        }

        list.getChildAt(1).findViewById(R.id.rowlayout).performClick();
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://news.example/series", article.getStringExtra("link"));

        news.findViewById(R.id.tvprivacypolicy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articlePrivacyAndCountryScreens() {
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("link", "https://news.example/film")).setup().get();
        assertEquals("https://news.example/film", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        article.findViewById(R.id.btnanalysis).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals("https://policy.example/app-privacy-policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview11)).getLastLoadedUrl());

        CountryActivity country = Robolectric.setupActivity(CountryActivity.class);
        assertNotNull(country.findViewById(R.id.autoText));
        List<String> tapped = new ArrayList<>();
        CountryAdapter adapter = new CountryAdapter(List.of("India", "Peru"), tapped::add);
        FrameLayout parent = new FrameLayout(country);
        CountryAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 1);
        TextView name = row.itemView.findViewById(R.id.tv_country_type);
        assertEquals("Peru", name.getText().toString());
        name.performClick();
        assertEquals(List.of("Peru"), tapped);
    }
}
