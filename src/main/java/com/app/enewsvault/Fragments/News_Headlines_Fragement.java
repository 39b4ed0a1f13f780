/*
 * Shows a scrolling list of news headlines with images, built from the article list held in
 * News_Headlines_Activity.newsDataModel. When the adapter is created, it copies each article's
 * title, image URL and link into static parallel arrays, which the binder and the click handler
 * then read by list position. Tapping an item reports an analytics event and stores the link in a
 * static field. If a rewarded video ad is loaded, the tap shows the ad, and the ad's close
 * callback opens NewsDetailActivity with that link; otherwise the article opens at once. The
 * activity's model must already hold the articles when onCreateView runs, and the host context
 * must implement OnFragmentInteractionListener.
 */
package com.app.enewsvault.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.enewsvault.News_Headlines_Activity;
import com.app.enewsvault.R;
import com.app.enewsvault.NewsDetailActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;

public class News_Headlines_Fragement extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public News_Headlines_Fragement() {
        // Required empty public constructor
    }

    /**
     * Passes both values through the arguments Bundle, so onCreate can read them back into mParam1
     * and mParam2.
     */
    public static News_Headlines_Fragement newInstance(String param1, String param2) {
        News_Headlines_Fragement fragment = new News_Headlines_Fragement();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Because LENGTH is 0 when the class is initialised, the three arrays below start empty.
     * Initialise_Data later replaces all of them with arrays of the article count.
     */
    public static int LENGTH;
    public static String[] title_array = new String[LENGTH];
    public static String[] urlToImage_array = new String[LENGTH];
    public static String[] url_array = new String[LENGTH];

    /**
     * Static, so the link picked by the last click is still set when the ad-close callback fires
     * after the click handler has returned.
     */
    private static String url;
    public RecyclerView recyclerView;
    public ContentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setHasFixedSize(true);

        // The adapter's constructor calls Initialise_Data, so the arrays and LENGTH are filled
        // before the RecyclerView asks for any rows.
        adapter = new ContentAdapter(recyclerView.getContext());

        recyclerView.setAdapter(adapter);

        return recyclerView;

    }

    /**
     * Static, so every instance of this fragment shares a single rewarded ad object and listener,
     * and the most recent onViewCreated replaces them.
     */
    private static RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener must be set before loadAd is called, so the close callback is in place by
        // the time the ad can be shown.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // An article tapped while the ad was ready opens once the ad is closed.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                // Runs on every ad close, whether or not onRewarded fired, and opens whatever link
                // was stored by the latest click.
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("link", url);
                startActivity(intent);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        Log.d("<<<>>>", "News_Headlines_Fragement > loadRewardedVideoAd()");

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when attached to a context that does not implement the interface, so any host
        // activity must implement OnFragmentInteractionListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onButtonPressed does nothing once the fragment has no host.
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void Initialise_Data() {

        Log.d("<<<>>>", "Initialise_Data()");

        // LENGTH is also what getItemCount returns, so the row count always equals the article
        // count read here. For example, 20 articles give three arrays of 20 and 20 rows.
        LENGTH = News_Headlines_Activity.newsDataModel.getArticles().size();
        title_array = new String[LENGTH];
        urlToImage_array = new String[LENGTH];
        url_array = new String[LENGTH];

        // Fills the arrays at the same index for each article, so position i in all three arrays
        // refers to the same article.
        for(int i = 0; i < LENGTH; i++) {
            Log.d("<< iteration", String.valueOf(i));

            title_array[i] = News_Headlines_Activity.newsDataModel.getArticles().get(i).getTitle();
            urlToImage_array[i] = News_Headlines_Activity.newsDataModel.getArticles().get(i).getUrlToImage();
            url_array[i] = News_Headlines_Activity.newsDataModel.getArticles().get(i).getUrl();
        }

        Log.d("<<<>>>", "title_array : " + title_array.length);
        Log.d("<<<>>>", "urlToImage_array : " + urlToImage_array.length);
        Log.d("<<<>>>", "url_array : " + url_array.length);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView urlToImage;
        public TextView title;
        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list, parent, false));
            urlToImage = itemView.findViewById(R.id.urlToImage);
            title = itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("<<<>>>", "New_User_Event Fired !");

                    YandexMetrica.reportEvent("New_User_Event");

                    // Kept in a static field so the chosen link outlives this click; when an ad is
                    // shown, the ad listener opens the article once the ad is closed.
                    url = url_array[getAdapterPosition()];

                    // An ad is shown only if it has finished loading; in that case the article
                    // opens later, from onRewardedVideoAdClosed.
                    if(mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                    else {
                        // No ad ready: open the article directly
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("link", url);
                        startActivity(intent);
                    }

                }
            });
        }
    }

    public class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {
        public ContentAdapter(Context context) {
            Initialise_Data();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String title = title_array[position];
            holder.title.setText(title);

            // Picasso loads the image asynchronously and reuses the target ImageView, so a
            // recycled row shows the image for its current position.
            Picasso.get().load(urlToImage_array[position]).into(holder.urlToImage);
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }
    }

}
