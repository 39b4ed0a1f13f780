/*
 * Shows news articles fetched as JSON in a vertical pager and breaks up the swiping with
 * full-screen ad dialogs. onViewCreated starts the ad-list load through LoadCustomAdAsync,
 * registers a page listener, then calls getNewsData. The OkHttp callback of getNewsData parses the
 * body with Gson into newsData and calls loadData, which copies the items and, on the main thread
 * through Needle, sets the adapter and jumps to the article whose title matches
 * SplashScreenActivity.title. The page listener counts selections in a static counter and calls
 * showCustomInterstitialAd at fixed counts. Which ad comes next is kept in the shared
 * "lastShownInterstitial" preference, so the rotation survives app restarts.
 */
package com.app.enewsvault.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.enewsvault.AppController;
import com.app.enewsvault.DataModelClasses.IndianUser.Datum;
import com.app.enewsvault.DataModelClasses.IndianUser.NewsData;
import com.app.enewsvault.IndianUserActivity;
import com.app.enewsvault.R;
import com.app.enewsvault.SplashScreenActivity;
import com.app.enewsvault.VerticalViewPager;
import com.app.enewsvault.WebviewBasedActivity;
import com.app.enewsvault.ads.CustomAds;
import com.app.enewsvault.ads.LoadCustomAdAsync;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import needle.Needle;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class NewsContentFragment extends Fragment {

    private static final String TAG = "NewsContentFragment";

    private VerticalViewPager verticalViewPager;
    /**
     * Plain copies of the parsed items, in server order. Pager positions index straight into this
     * list, so getCount and instantiateItem both read it; only loadData builds it.
     */
    private ArrayList<Datum> newsDataArrayList;
    /**
     * Created anew on each getNewsData call and dismissed in both the failure and response
     * callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Last parsed response. It stays null if Gson throws on the first response, and the callback
     * and loadData both check it for null and status 1 before use.
     */
    private NewsData newsData;
    /**
     * Index into customAdsList of the ad last chosen by showCustomInterstitialAd. The click
     * handler reads the same index to pick the link, so the image and the link opened stay in
     * step.
     */
    private int lastAdNum = 0;
    /**
     * Built by setList over the same list. showCustomInterstitialAd only calls hasNext and never
     * next, so for a non-empty list it keeps answering true.
     */
    private Iterator<CustomAds> customAdsIterator = null;
    /**
     * Static, so the count carries over between instances of this fragment and across view
     * recreation, as long as the process lives.
     */
    private static int newsSwipeCounter = 0;
    /**
     * Null until setList is called; onPageSelected at position 2 and showCustomInterstitialAd both
     * read it.
     */
    private List<CustomAds> customAdsList;
    private Context context;

    /**
     * Static and held only in memory, so it goes back to "NA" when the process restarts.
     * showInterstitialAd uses it to alternate between two images within one step of its cycle.
     */
    private static String lastShownAmazonShoppingInterstitial = "NA";
    /**
     * The 62 characters random() draws from.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the Glide calls in showCustomInterstitialAd and for the pager's adapter, which
        // can be set after the fragment has been detached.
        this.context = context;
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entertainment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started before the listener and the news request. The ad list comes back only through
        // setList, which must happen before the first ad dialog or the third page.
        fireCustomAdAsyncTask();
        Log.d("<<<>>>", "NewsContentFragment > onViewCreated()");
        // Kept in a field because loadData's main-thread runnable sets the adapter on it later.
        verticalViewPager = view.findViewById(R.id.vPager);
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // ViewPager calls this for each page change, including the jump loadData makes with
            // setCurrentItem. That jump therefore also counts toward the ad counter.
            @Override
            public void onPageSelected(int i) {
                Log.d("<<<>>>", "NewsContentFragment > onViewCreated > onPageSelected > i : " + i);

                // Position 2 is the third article. The Yandex Metrica event is reported every time
                // that page is selected, not just once, and the log line reads
                // customAdsList.size().
                if (i == 2) {
                    Log.d("<<<>>>", "New_User_Event Fired !");
                    YandexMetrica.reportEvent("New_User_Event");
                    Log.e(TAG, "onPageSelected: custom ad list is " + customAdsList + " and size is " + customAdsList.size());
                }

                newsSwipeCounter++;

                // With the counter starting at 0, ads show at the 9th and 21st selection and the
                // counter then resets to 0. Ads therefore appear at selections 9, 21, 30, 42 and
                // so on, counted across fragment instances.
                if (newsSwipeCounter == 9) {
                    showCustomInterstitialAd();
                } else if (newsSwipeCounter == 21) {
                    showCustomInterstitialAd();
                    newsSwipeCounter = 0;
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Called after the listener is in place, so the jump to a notification article is counted
        // like any other page change.
        getNewsData();
    }

    /**
     * Shows a blocking progress dialog, then sends an asynchronous GET through the shared
     * AppController.okHttpClient. OkHttp runs both callbacks on its own background thread, which
     * is why loadData posts its view work through Needle.
     */
    private void getNewsData() {

        Log.d("<<<>>>", "IndianUserActivity > getNewsData()");

        String getNewsDataRequestURL = "https://feedhost.example/adminroll/GetNewsArticles.php";
        Log.d("<<<>>>", "IndianUserActivity > getNewsData() > getNewsDataRequestURL : " + getNewsDataRequestURL);

        // Call API to get Indian News Data
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading News, Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Catches only what is thrown while building or enqueueing the request, such as a
        // malformed URL from Request.Builder. Errors inside the callbacks are not caught here.
        try {
            Request getNewsDataRequest = new Request.Builder()
                    .get()
                    .url(getNewsDataRequestURL)
                    .build();

            AppController.okHttpClient.newCall(getNewsDataRequest).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {

                    // A failed request only dismisses the dialog and logs. There is no retry, and
                    // the pager stays without an adapter.
                    progressDialog.dismiss();
                    Log.d("<<<>>>", "IndianUserActivity > getNewsData() > onFailure > IOException : " + e.toString());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                    progressDialog.dismiss();
                    // string() reads the whole body into memory and closes it, so the body can be
                    // read only once.
                    String responseAsString = response.body().string();
                    // Log the response in chunks of 1000 characters
                    int start, end;
                    // Splits the text into 1000-character log entries. For a 2500-character body
                    // this gives 2, and the loop logs [0,1000), [1000,2000) and [2000,2500). For
                    // exactly 2000 characters the last pass logs an empty substring, and an empty
                    // body logs a single empty entry.
                    int expectedMessageSize = responseAsString.length() / 1000;
                    for (int i = 0; i <= expectedMessageSize; i++) {
                        start = i * 1000;
                        end = (i + 1) * 1000;
                        if (end > responseAsString.length()) {
                            end = responseAsString.length();
                        }
                        Log.d("<<<>>>", "IndianUserActivity > getNewsData() > onResponse > responseAsString : " + responseAsString.substring(start, end));
                    }

                    try {
                        // A malformed body throws JsonSyntaxException, which is logged. newsData
                        // then keeps its earlier value: null on the first call, or the previous
                        // response if the view was recreated.
                        newsData = new Gson().fromJson(responseAsString, NewsData.class);
                    } catch (JsonSyntaxException e) {
                        Log.d("<<<>>>", "IndianUserActivity > getNewsData() > onResponse > JsonSyntaxException : " + e.toString());
                    }
                    // An empty or non-JSON body, or any status other than 1, leaves the pager
                    // without an adapter. The progress dialog has already been dismissed at this
                    // point.
                    if (newsData != null && newsData.getStatus() == 1) {
                        Log.d("<<<>>>", "IndianUserActivity > getNewsData() > onResponse > Success");
                        // Still on the OkHttp thread here. loadData repeats the status check and
                        // does its own thread switch.
                        loadData();
                    }

                }
            });
        } catch (Exception e) {
            Log.d("<<<>>>", "IndianUserActivity > getNewsData() > Exception : " + e.toString());

        }

    }

    /**
     * Rebuilds newsDataArrayList from newsData by copying name, description, image and link into
     * fresh Datum objects. It then hands the view work to the main thread, and the list is
     * complete before the runnable is posted.
     */
    private void loadData() {

        // Check if Indian News data has fetched successfully
        if (newsData != null && newsData.getStatus() == 1) {
            Log.d("<<<>>>", "NewsContentFragment > loadData()");
            newsDataArrayList = new ArrayList<>();
            // The size is read once. The loop then calls getData() on every pass and copies
            // exactly four fields; any other Datum fields are left at their defaults.
            int newsDataArraySize = newsData.getData().size();
            for (int i = 0; i < newsDataArraySize; i++) {
                Datum newsItem = new Datum();
                newsItem.setNewsName(newsData.getData().get(i).getNewsName());
                newsItem.setNewsDesc(newsData.getData().get(i).getNewsDesc());
                newsItem.setNewsImage(newsData.getData().get(i).getNewsImage());
                newsItem.setNewsLink(newsData.getData().get(i).getNewsLink());
                newsDataArrayList.add(newsItem);
            }
            // Needle.onMainThread runs the runnable on the UI thread, where setAdapter and
            // setCurrentItem must be called.
            Needle.onMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Uses the context saved in onAttach, not getActivity().
                    verticalViewPager.setAdapter(new VerticlePagerAdapter(context));

                    Log.d("<<<>>>", "Notification title : " + SplashScreenActivity.title);

                    // The loop does not stop at the first match, so the last matching index wins.
                    // If titles at positions 3 and 7 both match, the pager scrolls to 3 and then
                    // to 7. With no match it stays on position 0.
                    for (int i = 0; i < newsDataArrayList.size(); i++) { // iterating every news
                        if (SplashScreenActivity.title.equalsIgnoreCase(newsDataArrayList.get(i).getNewsName())) { // Searching notification title
                            Log.d("<<<>>>", "News with notification title found !");

                            verticalViewPager.setCurrentItem(i, true);
                        }
                    }
                }
            });

        }

    }

    /**
     * One page per entry in newsDataArrayList, which the adapter reads from the outer fragment on
     * each call. PagerAdapter requires notifyDataSetChanged if that list's size changes while this
     * adapter is set.
     */
    private class VerticlePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public VerticlePagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes straight from the list, so the page count always equals the number
            // of copied articles.
            return newsDataArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the inflated item root. The root of
            // indian_user_news_itemview must therefore be a ConstraintLayout, or this cast and the
            // one in destroyItem throw ClassCastException.
            return view == ((ConstraintLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching, then added by hand below, because PagerAdapter expects
            // instantiateItem itself to add the page to the container.
            View itemView = mLayoutInflater.inflate(R.layout.indian_user_news_itemview, container, false);

            TextView newsTitleTextView = itemView.findViewById(R.id.news_title);
            TextView newsDescriptionTextView = itemView.findViewById(R.id.news_description);
            ImageView newsImageImageview = itemView.findViewById(R.id.news_imageview);

            newsTitleTextView.setText(newsDataArrayList.get(position).getNewsName());
            newsDescriptionTextView.setText(newsDataArrayList.get(position).getNewsDesc());

            // Only descriptions containing "http" anywhere get the web-URL link mask and a
            // LinkMovementMethod, which handles taps on link spans. Other descriptions stay plain
            // text.
            if (newsDataArrayList.get(position).getNewsDesc().contains("http")) {
                newsDescriptionTextView.setAutoLinkMask(Linkify.WEB_URLS);
                newsDescriptionTextView.setMovementMethod(new LinkMovementMethod());
            }

            // Picasso loads the image asynchronously into the page's ImageView.
            Picasso.get().load(newsDataArrayList.get(position).getNewsImage()).into(newsImageImageview);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page added in instantiateItem for the same position.
            container.removeView((ConstraintLayout) object);
        }

    }

    /**
     * Steps a fixed cycle of bundled drawables using the stored "lastShownInterstitial" key. Each
     * branch shows one image and stores the key of that step, so the stored key always names the
     * image now on screen, and the click handler re-reads it to pick a target. The seven keys form
     * a loop; a stored key outside it matches no branch, which leaves the image unset and the
     * preference unchanged.
     */
    private void showInterstitialAd() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog interstitialDialog = dialogBuilder.create();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.custom_interstitial_dialog, null);

        ImageButton closeButton = view.findViewById(R.id.cancel_dialog);
        ImageButton adImageview = view.findViewById(R.id.ad_imageview);

        // The default equals the key of the last step, so on first run the cycle starts at its
        // first branch.
        IndianUserActivity.lastShownInterstitial = SplashScreenActivity.sharedPreferences.getString("lastShownInterstitial", "mum_bhai");

        if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("mum_bhai")) { // also the default on first run
            adImageview.setImageResource(R.drawable.icici_interstitial);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "icici_interstitial");
            SplashScreenActivity.editor.commit();
        } else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("icici_interstitial")) {
            // Within this step the static field alternates between two images. Across passes
            // through the cycle in one process the step shows them in turn, while the stored key
            // stays the same.
            if (lastShownAmazonShoppingInterstitial.equalsIgnoreCase("NA") || lastShownAmazonShoppingInterstitial.equalsIgnoreCase("amazon_shopping_interstitial_2")) {
                adImageview.setImageResource(R.drawable.amazon_shopping_interstitial_1);
                lastShownAmazonShoppingInterstitial = "amazon_shopping_interstitial_1";
            } else {
                adImageview.setImageResource(R.drawable.amazon_shopping_interstitial_2);
                lastShownAmazonShoppingInterstitial = "amazon_shopping_interstitial_2";
            }
            SplashScreenActivity.editor.putString("lastShownInterstitial", "amazon_shopping_interstitial");
            SplashScreenActivity.editor.commit();
        } else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("amazon_shopping_interstitial")) {
            adImageview.setImageResource(R.drawable.qureka_pro_interstital);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "qureka_pro_interstital");
            SplashScreenActivity.editor.commit();
        } else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("qureka_pro_interstital")) {
            adImageview.setImageResource(R.drawable.bichhu_ka_khel);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "bichhu_ka_khel");
            SplashScreenActivity.editor.commit();
        } else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("bichhu_ka_khel")) {
            adImageview.setImageResource(R.drawable.challang);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "challang");
            SplashScreenActivity.editor.commit();
        }
        else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("challang")) {
            adImageview.setImageResource(R.drawable.gandi_baat);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "gandi_baat");
            SplashScreenActivity.editor.commit();
        } else if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase("gandi_baat")) {
            adImageview.setImageResource(R.drawable.mum_bhai);
            SplashScreenActivity.editor.putString("lastShownInterstitial", "mum_bhai");
            SplashScreenActivity.editor.commit();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialDialog.dismiss();
            }
        });

        // Reads the preference at tap time; the default "NA" matches no branch, so a tap does
        // nothing. Some branches open the URL with ACTION_VIEW in whatever app handles it, others
        // pass it as the "targetUrl" extra to WebviewBasedActivity. Tracker URLs end with
        // SplashScreenActivity.GAID as a query value.
        adImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String lastShownBanner = SplashScreenActivity.sharedPreferences.getString("lastShownInterstitial", "NA");

                if (lastShownBanner.equalsIgnoreCase("icici_interstitial")) {

                    Log.d("<<<>>>", "redirecting to icici");

                    String targetUrl = "https://play.google.com/store/apps/details?id=com.amazon.avod.thirdpartyclient&hl=en_IN";
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("bichhu_ka_khel")) {

                    Log.d("<<<>>>", "redirecting to amazon prime");

                    String targetUrl =  "http://tracker-a.example/c?o=7107267&m=2675&a=64977&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent webViewIntent = new Intent(getActivity(), WebviewBasedActivity.class);
                    webViewIntent.putExtra("targetUrl", targetUrl);
                    startActivity(webViewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("amazon_shopping_interstitial")) {

                    Log.d("<<<>>>", "redirecting to amazon shopping");

                    String targetUrl =  "https://tracker-a.example/c?o=3005298&m=2675&a=64977&&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent webViewIntent = new Intent(getActivity(), WebviewBasedActivity.class);
                    webViewIntent.putExtra("targetUrl", targetUrl);
                    startActivity(webViewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("qureka_pro_interstital")) {

                    Log.d("<<<>>>", "redirecting to qureka_pro");

                    String targetUrl = "https://play.google.com/store/apps/details?id=com.amazon.avod.thirdpartyclient&hl=en_IN";
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("challang")) {

                    Log.d("<<<>>>", "redirecting to challang");

                    String targetUrl =  "http://tracker-a.example/c?o=7107267&m=2675&a=64977&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("gandi_baat")) {

                    Log.d("<<<>>>", "redirecting to gandi_baat");

                    String targetUrl =  "http://tracker-a.example/c?o=7107267&m=2675&a=64977&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Log.e(TAG, "onClick: shopify");
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("mum_bhai")) {

                    Log.d("<<<>>>", "redirecting to mum_bhai");

                    String targetUrl =  "http://tracker-a.example/c?o=7107267&m=2675&a=64977&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("clickmeeting_interstitial")) {

                    Log.d("<<<>>>", "redirecting to clickmeeting");

                    String targetUrl = "https://www.dpbolvw.net/click-100127982-13318532";
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                } else if (lastShownBanner.equalsIgnoreCase("bajaj_allianz_interstitial")) {

                    Log.d("<<<>>>", "redirecting to bajaj allianz");

                    String targetUrl = "https://tracker-b.example/c?o=4254010&m=2188&a=49701&googleaid=" + SplashScreenActivity.GAID;
                    Log.d("<<<>>>", "NewsContentFragment > showInterstitialAd > targetUrl : " + targetUrl);

                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    startActivity(viewIntent);
                }
            }
        });

        // The view is set on the dialog before show, so the dialog appears with the chosen image
        // and both listeners already wired.
        interstitialDialog.setView(view);
        interstitialDialog.show();

    }

    /**
     * Chooses the next server ad by comparing the stored id with the id at lastAdNum. With ids
     * [a,b,c], lastAdNum 0 and "a" stored, index 0 matches, so it shows b and stores "b". The next
     * calls show c, then wrap to a because index 3 is out of range. On a fresh install the default
     * is the first id, which matches index 0, so index 1 is shown first.
     */
    private void showCustomInterstitialAd() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog interstitialDialog = dialogBuilder.create();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // A null parent is used because the view becomes the dialog's content; the annotation
        // silences the lint warning about that.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.custom_interstitial_dialog, null);
        // Back presses and outside touches are ignored, so the close button is the only way out.
        interstitialDialog.setCancelable(false);
        ImageButton closeButton = view.findViewById(R.id.cancel_dialog);
        ImageButton adImageview = view.findViewById(R.id.ad_imageview);

        // With an empty list the dialog still opens, with no image, and the preference is not
        // touched.
        if (customAdsList.size() > 0) {
            IndianUserActivity.lastShownInterstitial = SplashScreenActivity.sharedPreferences.getString("lastShownInterstitial", customAdsList.get(0).getId());
            if (IndianUserActivity.lastShownInterstitial.equalsIgnoreCase(customAdsList.get(lastAdNum).getId())) { // shown then load next to it
                Log.e(TAG, "showCustomInterstitialAd:  1");
                if (customAdsIterator.hasNext()) {
                    lastAdNum++;
                    // An out-of-range index or a null id falls through to the else branch, which
                    // wraps to index 0.
                    if ((lastAdNum < customAdsList.size()) && customAdsList.get(lastAdNum).getId() != null) {
                        Log.e(TAG, "showCustomInterstitialAd: 2");
                        String imageName = customAdsList.get(lastAdNum).getImg();
                        // The image URL is a fixed path plus the ad's getImg value.
                        // override(SIZE_ORIGINAL) makes Glide load the full-size bitmap instead of
                        // one scaled to the view.
                        String url = "https://feedhost.example/adminroll/ads/images/" + imageName;
                        Glide.with(context)
                                .load(url)
                                .override(Target.SIZE_ORIGINAL)
                                .into(adImageview);
                        // commit writes synchronously on the UI thread. The stored id then equals
                        // the id at lastAdNum, so the next call takes the match branch.
                        SplashScreenActivity.editor.putString("lastShownInterstitial", customAdsList.get(lastAdNum).getId());
                        SplashScreenActivity.editor.commit();
                    } else { // load from beginning
                        Log.e(TAG, "showCustomInterstitialAd: 2");
                        lastAdNum = 0;
                        String imageName = customAdsList.get(lastAdNum).getImg();
                        String url = "https://feedhost.example/adminroll/ads/images/" + imageName;
                        Glide.with(context)
                                .load(url)
                                .override(Target.SIZE_ORIGINAL)
                                .into(adImageview);
                        SplashScreenActivity.editor.putString("lastShownInterstitial", customAdsList.get(lastAdNum).getId());
                        SplashScreenActivity.editor.commit();
                    }
                }
            } else { // not shown load the same again
                Log.e(TAG, "showCustomInterstitialAd: 4");
                String imageName = customAdsList.get(lastAdNum).getImg();
                String url = "https://feedhost.example/adminroll/ads/images/" + imageName;
                Glide.with(context)
                        .load(url)
                        .override(Target.SIZE_ORIGINAL)
                        .into(adImageview);
                SplashScreenActivity.editor.putString("lastShownInterstitial", customAdsList.get(lastAdNum).getId());
                SplashScreenActivity.editor.commit();
            }
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialDialog.dismiss();
            }
        });
        adImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lastShownBanner = SplashScreenActivity.sharedPreferences.getString("lastShownInterstitial", "NA");
                // Nothing is opened if no key has ever been stored. Otherwise the link always
                // comes from lastAdNum, not from the stored key.
                if ((lastShownBanner != null) && (!lastShownBanner.equalsIgnoreCase("NA"))) {
                    String targetUrl = customAdsList.get(lastAdNum).getLink();
                    // Appends with "&", so the server link must already carry a query string. For
                    // example, "...?o=1" becomes "...?o=1&aff_sub1=<37 random
                    // chars>&googleaid=<GAID>".
                    targetUrl = targetUrl + "&aff_sub1=" + random() + "&googleaid=" + SplashScreenActivity.GAID;
                    Log.e(TAG, "onClick: link is " + targetUrl);
                    // Any failure to start the activity, such as no app handling the URI, is shown
                    // as a toast instead of crashing.
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "exception " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        interstitialDialog.setView(view);
        interstitialDialog.show();
    }

    private void fireCustomAdAsyncTask() {
        // Passes this fragment itself to the task; setList is the public entry through which an ad
        // list is stored here.
        new LoadCustomAdAsync(NewsContentFragment.this).execute();
    }

    /**
     * Replaces both the list and the iterator; a null argument throws at iterator(). lastAdNum is
     * not reset here.
     */
    public void setList(List<CustomAds> customAdsList) {
        this.customAdsList = customAdsList;
        Log.e(TAG, "setList: custom ads list are " + this.customAdsList);
        customAdsIterator = this.customAdsList.iterator();
    }

    /**
     * Builds a 37-character string in which each character is drawn independently and uniformly
     * from the 62 in ALPHABET through nextInt(62). A new Random is created on every call.
     */
    public static String random() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(37);
        int randomLength = 37;
        char tempChar;
        for (int i = 0; i < randomLength; i++) {
            tempChar = ALPHABET.charAt(generator.nextInt(ALPHABET.length()));
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }
}
