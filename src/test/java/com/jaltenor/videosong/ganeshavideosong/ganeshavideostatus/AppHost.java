package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import videoapi.VideoApiServer;

/**
 * Runs the app as its host would: the video API stand-in on the port of the app's server_key
 * setting, mounted external storage, the launcher and the screens it opens.
 */
public class AppHost {
    /**
     * Page indexes in the order the home screen's fragment manager holds the fragments.
     */
    public static final int LATEST = 0;
    public static final int CATEGORY = 1;
    public static final int SAVED = 2;

    /** The port of the app's server_key setting. */
    public static int serverPort() {
        // Reading the port from server_key lets the app's requests reach the server with no change
        // to its settings.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_key)).getPort();
    }

    public static VideoApiServer startServer(File folder) throws IOException {
        VideoApiServer server = new VideoApiServer(serverPort(), folder);
        server.start();
        return server;
    }

    /** Makes the video <path>.mp4 in the API's folder, with its path for bytes, modified at that minute. */
    public static void video(File folder, String path, int minute) throws IOException {
        File file = new File(folder, path + ".mp4");
        file.getParentFile().mkdirs();
        // The content is the path, so a test can tell which file a saved copy came from.
        Files.write(file.toPath(), path.getBytes("UTF-8"));
        // Long multiplication, so minute 3 gives 180 000 ms after the epoch.
        file.setLastModified(minute * 60000L);
    }

    /** Starts the manifest's launcher activity and returns the intent of the screen it opens. */
    public static Intent homeIntent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Returns the intent without starting it, so a caller can build the screen and drive its
        // lifecycle itself.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Starts the manifest's launcher activity and follows it to the screen it opens. */
    public static Activity startHome() throws Exception {
        return start(homeIntent());
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the caller's T must be the class the intent names, or the assignment
        // fails.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static RecyclerView list(Activity home, int page) {
        Fragment fragment = ((AppCompatActivity) home).getSupportFragmentManager().getFragments().get(page);
        // The Saved page shows a grid under a different view id.
        return (RecyclerView) fragment.getView().findViewById(page == SAVED ? R.id.videoGridRecyclerView : R.id.recyclerViewvideos);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Network replies arrive on other threads, so this polls and idles the main looper to run
        // their callbacks. It returns silently on timeout and leaves the check to the caller's
        // asserts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more pass runs anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean hasRows(RecyclerView list, int count) {
        // A null adapter means the page has not loaded yet.
        return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
    }

    /** The row at a position, scrolled to the top of the list and laid out. */
    public static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Robolectric does not lay out lists by itself. Scrolling the row to the top and laying
        // out at 480×800 makes its view holder exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title of each row of the list, in order. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row() scrolls to each index, so rows past the first screen are read too.
            titles.add(title(row(list, i)));
        }
        return titles;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a row's first text view: its title. */
    public static String title(View row) {
        // Depth-first, so the first TextView found wins. Returns null when the row has none.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String title = title(((ViewGroup) row).getChildAt(i));
            if (title != null) {
                return title;
            }
        }
        return null;
    }
}
