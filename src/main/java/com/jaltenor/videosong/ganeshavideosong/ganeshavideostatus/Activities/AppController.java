package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.app.Application;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.l;

/**
 * Holds the single application instance so code without a Context can reach it and its shared
 * request queue.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private l requestQueue;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The queue is created on first use from the application context, so it outlives any activity;
     * this lazy check is not synchronized.
     */
    public l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = j.a(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(k<T> req) {
        // Every request is tagged with TAG before it is queued.
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }
}
