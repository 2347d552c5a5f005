package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus;

import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import videoapi.VideoApiServer;

/**
 * The app's start on this host (not one of the suite's tests; README tells how to run it): the
 * video API stand-in over stubs/videos, then the launcher, and what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory the test runs from.
        VideoApiServer server = startServer(new File("stubs/videos"));
        try {
            final Activity home = startHome();
            // Waits only for the adapters, not a row count. After 10 s it prints whatever has
            // loaded.
            idleUntil(() -> list(home, LATEST).getAdapter() != null && list(home, CATEGORY).getAdapter() != null);
            ViewPager pages = (ViewPager) home.findViewById(R.id.viewpager);
            for (int page = 0; page < pages.getAdapter().getCount(); page++) {
                System.out.println(pages.getAdapter().getPageTitle(page) + ":");
                RecyclerView list = list(home, page);
                // A page without an adapter prints only its title.
                for (String title : list.getAdapter() == null ? List.<String>of() : titles(list)) {
                    System.out.println("    " + title);
                }
            }
        } finally {
            // Stopped in finally so the port is free for the next run.
            server.stop();
        }
    }
}
