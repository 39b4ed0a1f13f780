/*
 * Fetches the custom ad list from the ad server and hands it to a NewsContentFragment through
 * setList. doInBackground only queues an asynchronous Retrofit call and then returns the current
 * list, which starts as an empty ArrayList. As a result, setList can run twice: once from
 * onPostExecute with the list as it stood when doInBackground returned, and again from onResponse
 * with the server's list if the response has a body.
 */
package com.app.enewsvault.ads;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.app.enewsvault.Fragments.NewsContentFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadCustomAdAsync extends AsyncTask<Void, Void, List<CustomAds>> {

    List<CustomAds> customAdsList = new ArrayList<>();
    NewsContentFragment newsContentFragment;
    private static final String TAG = "LoadCustomAdAsync";
    private ApiInterface apiInterface;

    public LoadCustomAdAsync(NewsContentFragment newsContentFragment) {
        this.newsContentFragment = newsContentFragment;
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<CustomAds> doInBackground(Void... voids) {
        // enqueue returns at once, so this background thread does not wait for the response; on
        // Android, Retrofit delivers the callback on the main thread.
        apiInterface.getAdList().enqueue(new Callback<List<CustomAds>>() {
            @Override
            public void onResponse(@NonNull Call<List<CustomAds>> call, @NonNull Response<List<CustomAds>> response) {
                // The body is null for a non-2xx response or an empty payload; then setList is not
                // called from here, and the fragment keeps whatever list it already has.
                if (response.body() != null) {
                    Log.e(TAG, "onResponse: custom ad list " + response.body());
                    customAdsList = response.body();
                    newsContentFragment.setList(customAdsList);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CustomAds>> call, @NonNull Throwable t) {
                // A failure is only logged, so the fragment keeps the list passed from
                // onPostExecute.
                Log.e(TAG, "onFailure: custom ad list error is " + t.getMessage());
            }
        });
        // Returns the list as it is at this moment, normally still the empty list, because the
        // response usually arrives after this line.
        return customAdsList;
    }

    @Override
    protected void onPostExecute(List<CustomAds> customAds) {
        super.onPostExecute(customAds);
        newsContentFragment.setList(customAds);
    }
}
