package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments;

import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.Request;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.AppController;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.SecondMainActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class VideoListErrorsTest {

    /** An API that answers the Latest page with no JSON and the Category page with no "data". */
    @Test
    public void answersWithoutJsonOrDataLeaveTheListsEmptyAndSaySo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        server.createContext("/getvideo", exchange -> {
            // Requests that carry a category_name header get JSON with no "data" key; all others
            // get plain text, which cannot be parsed as JSON. This gives one kind of bad answer to
            // each page.
            byte[] body = (exchange.getRequestHeaders().containsKey("category_name") ? "{\"status\":\"none\"}" : "Service Unavailable").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity home = startHome();
            // Two toasts are expected, one for each page's parse failure. Waiting on the count
            // rather than a fixed time keeps the test from racing the network thread.
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(ShadowToast.showedToast("Json parsing error: Value Service of type java.lang.String cannot be converted to JSONObject"));
            assertTrue(ShadowToast.showedToast("Json parsing error: No value for data"));
            // A null adapter shows the fragment never set one after the failed parse, so no rows,
            // not even empty ones, are shown.
            assertNull(list(home, LATEST).getAdapter());
            assertNull(list(home, CATEGORY).getAdapter());
        } finally {
            server.stop(0);
        }
    }

    /** An API that answers each request with a server error, but only once the home screen has closed. */
    @Test
    public void requestsFailingAfterTheHomeScreenClosedShowNothing() throws Exception {
        Semaphore closed = new Semaphore(0);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        server.createContext("/", exchange -> {
            // Blocks the server's handler thread until the test releases a permit, so no answer
            // reaches the app before its home screen is destroyed.
            closed.acquireUninterruptibly();
            // A 500 with length -1 sends no body, so each request fails as a server error.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            List<Request<?>> finished = new ArrayList<>();
            AppController.getInstance().getRequestQueue().addRequestFinishedListener(finished::add);
            // Builds the screen from the launcher's intent and runs it through its whole life at
            // once; its requests are still waiting on the server when destroy() returns.
            Robolectric.buildActivity(SecondMainActivity.class, homeIntent()).setup().pause().stop().destroy();
            // One permit for each of the two requests the test waits for; a request left without a
            // permit would hang until server.stop(0).
            closed.release(2);
            idleUntil(() -> finished.size() == 2);
            assertEquals(2, finished.size());
            // Both requests did finish as failures after the screen was gone, yet no error toast
            // may appear for them.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.stop(0);
        }
    }
}
