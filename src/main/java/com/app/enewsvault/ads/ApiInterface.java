/*
 * Declares the ads API for Retrofit: a GET request to get_ads_list.php under ApiClient's base URL,
 * whose JSON body Gson parses into a list of CustomAds.
 */
package com.app.enewsvault.ads;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiInterface {

    @GET("get_ads_list.php")
    Call<List<CustomAds>> getAdList();
}
