package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments;

import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.VideoViewActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.FavoritesStore;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;
import com.melnykov.fab.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    /**
     * A title outside ASCII, to check that the name passes unchanged from the file path through
     * the API into the rows and the favorites store.
     */
    static final String NON_ASCII = "गणपति बाप्पा मोरया";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    VideoApiServer server;
    Activity home;

    /** Twenty videos, newest first: the two of Ganesha, then eighteen of Krishna. */
    @Before
    public void startTheAppOverTheServersVideos() throws Exception {
        // The minutes set the modification times: this video at 20 is the newest, Aarti at 19,
        // then Krishna i at 19 - i, so Krishna 1 at 18 down to Krishna 18 at 1. The Latest
        // assertions expect this newest-first order.
        video(folder.getRoot(), "Ganesha/" + NON_ASCII, 20);
        video(folder.getRoot(), "Ganesha/Aarti", 19);
        for (int i = 1; i <= 18; i++) {
            video(folder.getRoot(), "Krishna/Krishna " + i, 19 - i);
        }
        server = startServer(folder.getRoot());
        home = startHome();
        // The Category page waits for 2 rows, the two Ganesha videos; waiting on both counts lets
        // every test start from fully loaded lists.
        idleUntil(() -> hasRows(list(home, LATEST), 20) && hasRows(list(home, CATEGORY), 2));
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void latestAndCategoryPagesShowTheServersVideos() {
        List<String> latest = titles(list(home, LATEST));
        // Traced from the minutes: 20, 19, then 18 give these three first, and Krishna 18 at
        // minute 1 is last at index 19.
        assertEquals(List.of(NON_ASCII, "Aarti", "Krishna 1"), latest.subList(0, 3));
        assertEquals("Krishna 18", latest.get(19));
        // Only the set is compared, so the Category page's order is not pinned by this test.
        assertEquals(Set.of(NON_ASCII, "Aarti"), new HashSet<>(titles(list(home, CATEGORY))));
    }

    @Test
    public void pagesShownAgainListEachVideoOnce() throws Exception {
        FragmentManager manager = ((AppCompatActivity) home).getSupportFragmentManager();
        // subList(0, 2) takes the Latest and Category fragments and leaves out Saved; copying it
        // keeps the list fixed while transactions change the manager.
        List<Fragment> pages = new ArrayList<>(manager.getFragments().subList(LATEST, SAVED));
        for (Fragment page : pages) {
            // Detaching and attaching again rebuilds each page's view, so the pages load once
            // more; the counts below show a second load replaces the rows rather than adding to
            // them.
            manager.beginTransaction().detach(page).commitNow();
            manager.beginTransaction().attach(page).commitNow();
        }
        RecyclerView latest = (RecyclerView) pages.get(LATEST).getView().findViewById(R.id.recyclerViewvideos);
        RecyclerView category = (RecyclerView) pages.get(CATEGORY).getView().findViewById(R.id.recyclerViewvideos);
        idleUntil(() -> latest.getAdapter() != null && category.getAdapter() != null);
        assertEquals(20, latest.getAdapter().getItemCount());
        assertEquals(2, category.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryRowOpensItsOwnVideoAfterAnotherHomeScreenLoadsAShorterList() throws Exception {
        RecyclerView category = list(home, CATEGORY);
        List<String> shown = titles(category);
        // Deleting the first shown video makes the next home screen's Category page load one row
        // while this screen's list still shows two.
        new File(folder.getRoot(), "Ganesha/" + shown.get(0) + ".mp4").delete();
        Activity again = startHome();
        idleUntil(() -> hasRows(list(again, CATEGORY), 1));
        // The click on the old screen's second row must open the video that row showed, not one
        // from the shorter list the other screen loaded.
        row(category, 1).findViewById(R.id.videothumbnailimgiv).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(shown.get(1), ((VideoItem) open.getSerializableExtra("VideosResult")).getTitle());
    }

    @Test
    public void latestPageShowsABannerOnEveryFifthRowAndGoesBackToTheTop() {
        RecyclerView latest = list(home, LATEST);
        for (int i = 0; i < 11; i++) {
            // A banner is visible on rows 0, 5 and 10 (i % 5 == 0) and hidden on all the others.
            assertEquals("row " + i, i % 5 == 0, row(latest, i).findViewById(R.id.adViewad).getVisibility() == View.VISIBLE);
        }
        FloatingActionButton goTop = (FloatingActionButton) ((View) latest.getParent()).findViewById(R.id.fabGoToTopSearch);
        row(latest, 0);
        assertFalse(goTop.isVisible());
        // Scrolling row 10 to the top makes it the first fully visible row, and the go-to-top
        // button appears.
        row(latest, 10);
        assertEquals(10, ((LinearLayoutManager) latest.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(goTop.isVisible());

        goTop.performClick();
        // Advances the main looper five seconds so the scroll back to the top can finish before
        // the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((LinearLayoutManager) latest.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertFalse(goTop.isVisible());
    }

    @Test
    public void heartOnEitherPageStoresTheVideoOnceAndIsRedWhenShownAnew() throws Exception {
        // Row 2 of Latest is Krishna 1 by the newest-first order; the Category row is found by
        // title because that page's order is not fixed.
        View latestRow = row(list(home, LATEST), 2);
        View categoryRow = row(list(home, CATEGORY), titles(list(home, CATEGORY)).indexOf(NON_ASCII));
        for (View row : List.of(latestRow, categoryRow)) {
            ImageView heart = (ImageView) row.findViewById(R.id.addtofavorites);
            heart.performClick();
            assertEquals("Video Added to Favorites", ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.redheart, shadowOf(heart.getDrawable()).getCreatedFromResId());
            // A second click must not store the video twice; the toast says it is already a
            // favorite.
            heart.performClick();
            assertEquals("Video Already added Favorite", ShadowToast.getTextOfLatestToast());
        }
        List<String> stored = new ArrayList<>();
        for (VideoItem video : new FavoritesStore().getFavorites(home)) {
            stored.add(video.getTitle());
        }
        // Each video is stored once, in the order its heart was first clicked.
        assertEquals(List.of("Krishna 1", NON_ASCII), stored);

        // A fresh home screen must read the store and draw both hearts red without any click.
        Activity again = startHome();
        idleUntil(() -> hasRows(list(again, LATEST), 20) && hasRows(list(again, CATEGORY), 2));
        latestRow = row(list(again, LATEST), 2);
        categoryRow = row(list(again, CATEGORY), titles(list(again, CATEGORY)).indexOf(NON_ASCII));
        for (View row : List.of(latestRow, categoryRow)) {
            ImageView heart = (ImageView) row.findViewById(R.id.addtofavorites);
            assertEquals(R.drawable.redheart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void favoritesScreenListsOpensAndRemovesTheFavourites() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_favorites);
        Activity favorites = start(shadowOf(home).getNextStartedActivity());
        // With no favorites yet the screen sets no adapter at all.
        assertNull(((RecyclerView) favorites.findViewById(R.id.recyclerviewfavorites)).getAdapter());

        // Rows 0 and 1 of Latest are the two Ganesha videos, newest first.
        row(list(home, LATEST), 0).findViewById(R.id.addtofavorites).performClick();
        row(list(home, LATEST), 1).findViewById(R.id.addtofavorites).performClick();
        shadowOf(home).clickMenuItem(R.id.action_favorites);
        favorites = start(shadowOf(home).getNextStartedActivity());
        RecyclerView list = (RecyclerView) favorites.findViewById(R.id.recyclerviewfavorites);
        assertEquals(List.of(NON_ASCII, "Aarti"), titles(list));

        // The thumbnail opens the video player with the row's VideoItem under "VideosResult".
        row(list, 1).findViewById(R.id.imgThumbVideo).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Aarti", ((VideoItem) open.getSerializableExtra("VideosResult")).getTitle());

        // Removing the first favorite finishes this screen and starts it anew, and the new screen
        // must list only Aarti.
        row(list, 0).findViewById(R.id.listmore).performClick();
        assertTrue(favorites.isFinishing());
        Activity shownAgain = start(shadowOf(favorites).getNextStartedActivity());
        assertEquals(List.of("Aarti"), titles((RecyclerView) shownAgain.findViewById(R.id.recyclerviewfavorites)));
    }
}
