/*
 * Shows one news item from intent extras (title, image URL and description) under a toolbar, and
 * loads a banner ad and an interstitial ad. Opening the screen increments the shared
 * IndianUserActivity.newsDetailsClickCounter. Leaving it with back shows the interstitial only
 * when that count is a multiple of five and the ad has finished loading.
 */
package com.app.enewsvault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

public class IndianUserNewsDetailsActivity extends AppCompatActivity {

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private TextView newsNameTextview;
    private ImageView newsImageView;
    private TextView newsDescTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indian_user_news_details);

        // The counter is incremented before onBackPressed checks it, so the first four views show
        // no interstitial and the fifth qualifies.
        IndianUserActivity.newsDetailsClickCounter++;
        Log.d("<<<>>>", "IndianUserNewsDetailsActivity > onCreate > newsDetailsClickCounter : " + IndianUserActivity.newsDetailsClickCounter);

        // Initialize Mobile Ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Add INTERSTITIAL AdBanner
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading starts as soon as the screen opens so the ad may be ready by the time the user
        // goes back. An ad that is still loading is skipped, not awaited.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Add Banner AdBanner
        mAdView = findViewById(R.id.adView);
        AdRequest adBannerRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adBannerRequest);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon goes through onBackPressed, so it follows the same
                // interstitial rule as the back key.
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        String receivedNewsName = intent.getStringExtra("news_name");
        String receivedNewsImage = intent.getStringExtra("news_image");
        String receivedNewsDesc = intent.getStringExtra("news_desc");
        final String receivedNewsLink = intent.getStringExtra("news_link");

        Log.d("<<<>>>", "news_name received : " + receivedNewsName);
        Log.d("<<<>>>", "news_image received : " + receivedNewsImage);
        Log.d("<<<>>>", "news_desc received : " + receivedNewsDesc);
        Log.d("<<<>>>", "news_link received : " + receivedNewsLink);

        newsImageView = findViewById(R.id.imageViewCollapsing);
        newsNameTextview = findViewById(R.id.news_name);
        newsDescTextview = findViewById(R.id.news_desc);

        // Picasso fetches and decodes the image asynchronously and sets it on the collapsing image
        // view when it is ready.
        Picasso.get().load(receivedNewsImage).into(newsImageView);
        newsNameTextview.setText(receivedNewsName);
        newsDescTextview.setText(receivedNewsDesc);

    }

    @Override
    public void onBackPressed() {

        // super runs first, so the activity is already finishing when the interstitial is shown.
        super.onBackPressed();

        // Show the interstitial on every fifth news details view
        if (mInterstitialAd.isLoaded() && IndianUserActivity.newsDetailsClickCounter % 5 == 0)
            mInterstitialAd.show();

    }

}
