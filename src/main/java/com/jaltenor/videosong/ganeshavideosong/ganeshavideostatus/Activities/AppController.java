/*
 * Keeps the running Application object in a static field set in onCreate, so getInstance returns
 * null until the framework has called it. The Volley queue is built on first use from the
 * application context, and every request added through addToRequestQueue is tagged with the
 * class's simple name.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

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
     * Builds the queue lazily, so the first caller pays the setup cost and later calls reuse the
     * same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
