/*
 * Works only after AppController.onCreate has run, because until then getInstance returns null.
 */
package com.app.enewsvault.vollley;

import com.android.volley.RequestQueue;
import com.app.enewsvault.AppController;

/**
 * Hands out the Volley queue that AppController holds.
 */
public class VolleyService {

    public static RequestQueue getRequestQueue() {
        return AppController.getInstance().getRequestQueue();
    }
}
