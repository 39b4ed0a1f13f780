/*
 * Holds the ad server's base and image URLs and builds one shared Retrofit client with Gson
 * conversion the first time getApiClient is called, returning that same instance afterwards.
 */
package com.app.enewsvault.ads;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Retrofit requires a base URL ending in "/", and relative paths such as get_ads_list.php
     * resolve against it.
     */
    public final static String BASE_URL = "https://ads-host.example/adminroll/ads/";
    public final static String IMG_URL = "https://ads-host.example/adminroll/ads/images/";
    public final static List<CustomAds> customAdsList = null;
    public static Retrofit retrofit;

    public static Retrofit getApiClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
