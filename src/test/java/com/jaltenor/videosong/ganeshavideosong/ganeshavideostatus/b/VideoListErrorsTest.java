package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.b;

import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class VideoListErrorsTest {

    /** An API that answers the Latest page with no JSON and the Category page with no "data". */
    @Test
    public void answersWithoutJsonOrDataLeaveTheListsEmptyAndSaySo() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), serverPort()), 0);
        server.createContext("/getvideo", exchange -> {
            byte[] body = (exchange.getRequestHeaders().containsKey("category_name") ? "{\"status\":\"none\"}" : "Service Unavailable").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity home = startHome();
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(ShadowToast.showedToast("Json parsing error: Value Service of type java.lang.String cannot be converted to JSONObject"));
            assertTrue(ShadowToast.showedToast("Json parsing error: No value for data"));
            assertNull(list(home, LATEST).getAdapter());
            assertNull(list(home, CATEGORY).getAdapter());
        } finally {
            server.stop(0);
        }
    }
}
