/*
 * Runs App's set-up at process start and keeps the running instance in a static field, so
 * VolleyService and other code without a Context can reach the Volley queue through getInstance.
 * The queue is built on first use from the application context, and the OkHttp client is one
 * static object shared by all callers.
 */
package com.app.enewsvault;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import okhttp3.OkHttpClient;

/**
 * The Application the manifest names: App's set-up, plus the shared Volley queue and OkHttp client.
 */
public class AppController extends App {

    public static OkHttpClient okHttpClient = new OkHttpClient();
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so code that App's set-up runs can already call getInstance.
        instance = this;
        super.onCreate();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Lazy creation: the first call after start builds the queue, and later calls return that
        // same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
