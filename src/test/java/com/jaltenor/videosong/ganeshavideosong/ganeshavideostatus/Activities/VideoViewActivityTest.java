/*
 * Robolectric tests for the video screen, run against a local VideoApiServer that serves files
 * from a temporary folder holding two Ganesha videos and one Krishna video. Before each test the
 * home screen starts, and the test idles until the Latest page has 3 rows and the Category page
 * has 2; after each test the server stops and any downloaded copies are deleted. Tests open the
 * video screen from a Latest row and cover playback, related videos, downloading, sharing,
 * interstitial pacing, navigation and name and time formatting.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /**
     * The folder that downloads are saved to. This field hides the page constant of the same name
     * imported from AppHost, so SAVED here is always this File.
     */
    static final File SAVED = new File("/sdcard/Ganesha Video Status");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    VideoApiServer server;
    Activity home;

    /** Aarti and Morya (Ganesha) play for 90 s; the player has no media info for Govinda. */
    @Before
    public void startTheAppOverTheServersVideos() throws Exception {
        video(folder.getRoot(), "Ganesha/Aarti", 3);
        video(folder.getRoot(), "Ganesha/Morya", 2);
        video(folder.getRoot(), "Krishna/Govinda", 1);
        server = startServer(folder.getRoot());
        home = startHome();
        for (String playable : new String[] {"Ganesha/Aarti", "Ganesha/Morya"}) {
            // Builds the URL the app plays from: the base from server_key, then files/, then the
            // category/title path with .mp4.
            Uri uri = Uri.parse(home.getString(R.string.server_key) + "files/" + playable + ".mp4");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, uri), new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        // Both pages load in the background, so the test idles until each has its rows before
        // opening anything.
        idleUntil(() -> hasRows(list(home, LATEST), 3) && hasRows(list(home, CATEGORY), 2));
    }

    @After
    public void stopTheServerAndRemoveTheSavedVideos() {
        server.stop();
        // Only the three names that a download could create are removed.
        for (String name : new String[] {"Aarti", "Morya", "Govinda"}) {
            new File(SAVED, name + ".mp4").delete();
        }
    }

    /** Taps the thumbnail of the Latest page's row with that title and starts the screen it opens. */
    VideoViewActivity open(String title) throws Exception {
        RecyclerView latest = list(home, LATEST);
        row(latest, titles(latest).indexOf(title)).findViewById(R.id.videothumbnailimgiv).performClick();
        return start(shadowOf(home).getNextStartedActivity());
    }

    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the resource id that the view's drawable was created from, so icons can be compared
     * by id.
     */
    static int picture(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Not saved means the download button is enabled with the plain icon; saved means it is
     * disabled with the complete icon.
     */
    static void assertSaved(Activity screen, boolean saved) {
        assertEquals(!saved, screen.findViewById(R.id.downloadvideo).isEnabled());
        assertEquals(saved ? R.drawable.ic_download_complete : R.drawable.ic_download_1, picture(screen, R.id.downloadvideo));
    }

    @Test
    public void openShowsTheNameThumbnailPlayButtonAndBanner() throws Exception {
        VideoViewActivity screen = open("Aarti");
        assertEquals("Aarti", text(screen, R.id.playedvideoname));
        assertEquals(VISIBLE, screen.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals(VISIBLE, screen.findViewById(R.id.playvideobtnnn).getVisibility());
        // Before play, the thumbnail and play button show and the player layout stays GONE.
        assertEquals(GONE, screen.findViewById(R.id.layoutMediaPlayer).getVisibility());
        assertEquals(VISIBLE, screen.findViewById(R.id.adView0).getVisibility());
    }

    @Test
    public void playPausesResumesSeeksTogglesTheControlsAndEnds() throws Exception {
        VideoViewActivity screen = open("Aarti");
        VideoView video = (VideoView) screen.findViewById(R.id.videoView);
        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekBar);
        screen.findViewById(R.id.playvideobtnnn).performClick();
        advance(10);
        assertEquals(VISIBLE, screen.findViewById(R.id.layoutMediaPlayer).getVisibility());
        assertEquals(GONE, screen.findViewById(R.id.thumbnailimage).getVisibility());
        assertTrue(video.isPlaying());
        // 90000 ms is shown as 1:30.
        assertEquals("1:30", text(screen, R.id.tvEndTime));
        assertEquals(90000, seekBar.getMax());

        screen.findViewById(R.id.ivPlay).performClick();
        long paused = video.getCurrentPosition();
        advance(5);
        assertFalse(video.isPlaying());
        // While paused, the position does not move.
        assertEquals(paused, video.getCurrentPosition());
        screen.findViewById(R.id.ivPlay).performClick();
        advance(5);
        assertTrue(paused >= 9000 && video.getCurrentPosition() >= paused + 5000);

        // Progress is in milliseconds, so 60000 seeks to one minute, shown as 1:00.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        assertEquals(60000, video.getCurrentPosition());
        assertEquals("1:00", text(screen, R.id.tvStartTime));

        View controls = screen.findViewById(R.id.llMediaController);
        // Visibility at this point depends on timing, so it is recorded, and two taps must flip it
        // and then flip it back.
        int shown = controls.getVisibility();
        video.performClick();
        assertEquals(shown == VISIBLE ? GONE : VISIBLE, controls.getVisibility());
        video.performClick();
        assertEquals(shown, controls.getVisibility());

        // From 60 s, another 31 s passes the 90 s end. The screen returns to the thumbnail and
        // hides the player layout as INVISIBLE rather than GONE.
        advance(31);
        assertEquals(VISIBLE, screen.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals(INVISIBLE, screen.findViewById(R.id.layoutMediaPlayer).getVisibility());
    }

    @Test
    public void aVideoThePlayerCannotPlayFailsToLoad() throws Exception {
        VideoViewActivity screen = open("Govinda");
        // Cleared so that only a toast from this play attempt counts.
        ShadowToast.reset();
        screen.findViewById(R.id.playvideobtnnn).performClick();
        advance(1);
        // Preparation fails, so the screen shows this toast and falls back to the thumbnail.
        assertEquals("Failed to Load Video", ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, screen.findViewById(R.id.thumbnailimage).getVisibility());
        assertEquals(INVISIBLE, screen.findViewById(R.id.layoutMediaPlayer).getVisibility());
    }

    @Test
    public void aRelatedVideoTapSwitchesTheScreenToIt() throws Exception {
        SAVED.mkdirs();
        // A one-byte file is enough for the screen to treat Morya as saved; the content is not
        // checked.
        Files.write(new File(SAVED, "Morya.mp4").toPath(), new byte[] {1});
        VideoViewActivity screen = open("Govinda");
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.recyclerViewRelated);
        List<String> titles = titles(related);
        // The related list holds the two Ganesha videos and leaves out the opened Govinda.
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Aarti") && titles.contains("Morya"));

        // A related tap updates the name and the saved state on the same screen.
        row(related, titles.indexOf("Morya")).findViewById(R.id.videothumbnailimgiv).performClick();
        assertEquals("Morya", text(screen, R.id.playedvideoname));
        assertSaved(screen, true);
        row(related, titles.indexOf("Aarti")).findViewById(R.id.videothumbnailimgiv).performClick();
        assertEquals("Aarti", text(screen, R.id.playedvideoname));
        assertSaved(screen, false);
    }

    @Test
    public void downloadSavesTheServersBytesAndIsSeenWhenOpenedAgain() throws Exception {
        VideoViewActivity screen = open("Aarti");
        assertSaved(screen, false);
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions thrown on background threads during the download are gathered, so that a
        // crash there fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        screen.findViewById(R.id.downloadvideo).performClick();
        idleUntil(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        // The saved file holds exactly the served bytes, which for this server are the file's
        // relative path.
        assertArrayEquals("Ganesha/Aarti".getBytes(), Files.readAllBytes(new File(SAVED, "Aarti.mp4").toPath()));
        assertSaved(screen, true);
        // A freshly opened screen also finds the file and shows it as saved.
        assertSaved(open("Aarti"), true);
    }

    @Test
    public void aFailedDownloadLeavesTheVideoUnsavedAndSharesNothing() throws Exception {
        // Removing the server's file makes the download fail.
        new File(folder.getRoot(), "Ganesha/Aarti.mp4").delete();
        VideoViewActivity screen = open("Aarti");
        // The download button and a share button, which downloads first, must both fail the same
        // way.
        for (int button : new int[] {R.id.downloadvideo, R.id.whatsappvideo}) {
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
            assertSaved(screen, false);
            assertFalse(new File(SAVED, "Aarti.mp4").exists());
            // After a failure the progress layout is hidden and the dialog is dismissed.
            assertEquals(GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Nothing was shared after either failure.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The chooser that the screen started, and that it shares the saved file with the app. */
    static void assertShares(Activity screen, String app, String name) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app, share.getPackage());
        assertEquals(Uri.fromFile(new File(SAVED, name + ".mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared URI must point to a file that exists on disk.
        assertTrue(new File(SAVED, name + ".mp4").isFile());
    }

    @Test
    public void eachShareButtonDownloadsWhenNeededThenSharesWithItsApp() throws Exception {
        int[] buttons = {R.id.whatsappvideo, R.id.instavideo, R.id.hikevideo, R.id.facebook, R.id.messenger, R.id.sharevideo};
        // Paired with the buttons by index; the generic share button expects an inner intent with
        // no package.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.bsb.hikeicon", "com.facebook.katana", "com.facebook.orca", null};
        for (int i = 0; i < buttons.length; i++) {
            // Deleted before each round so that the first tap has to download.
            new File(SAVED, "Aarti.mp4").delete();
            final VideoViewActivity screen = open("Aarti");
            screen.findViewById(buttons[i]).performClick();
            // The first tap downloads in the background, so the test waits for a started activity;
            // peek leaves it for assertShares to take.
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertShares(screen, apps[i], "Aarti");
            // The second tap finds the file already saved and shares at once, with no wait.
            screen.findViewById(buttons[i]).performClick();
            assertShares(screen, apps[i], "Aarti");
        }

        final VideoViewActivity screen = open("Aarti");
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.recyclerViewRelated);
        // After switching to Morya through the related list, sharing acts on Morya's file rather
        // than the one first opened.
        row(related, titles(related).indexOf("Morya")).findViewById(R.id.videothumbnailimgiv).performClick();
        screen.findViewById(R.id.whatsappvideo).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertShares(screen, "com.whatsapp", "Morya");
    }

    @Test
    public void anInterstitialIsAskedForOnTheFirstAndEveryFourthCallAfter() throws Exception {
        // The counter is static and outlives each test, so it is reset first.
        InterstitialAdHelper.showCounter = 0;
        ShadowLog.clear();
        List<Integer> shownOn = new ArrayList<>();
        VideoViewActivity screen = open("Aarti");
        // Call 1 is opening the screen and calls 2 to 9 are taps on the video. A call counts as
        // shown when the InterstitialAd tag gains a log line.
        for (int call = 1; call <= 9; call++) {
            if (call > 1) {
                screen.findViewById(R.id.videoView).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag("InterstitialAd").size() > shownOn.size()) {
                shownOn.add(call);
            }
        }
        // Starting from a counter of 0, requests fall on calls 1, 5 and 9, that is, the first call
        // and every fourth call after it.
        assertEquals(List.of(1, 5, 9), shownOn);
    }

    @Test
    public void backClosesTheScreenAndHomeOpensTheHomeScreen() throws Exception {
        VideoViewActivity screen = open("Aarti");
        // Home starts the home screen, and back finishes this one.
        screen.findViewById(R.id.homebutton).performClick();
        assertEquals(SecondMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.gobackbtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNameDropsOnlyALastExtensionAndTimesShowHours() {
        // Pairs of a title and its shown name: only the last extension is dropped, and a name
        // whose only dot comes first is kept whole.
        for (String[] name : new String[][] {{"song.v1.mp4", "song.v1"}, {".hidden", ".hidden"}}) {
            VideoItem video = new VideoItem();
            video.setDetails(name[0], "http://localhost/" + name[0], "");
            // The screen is started directly from a VideosResult extra, as a list row would pass
            // it.
            VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class,
                    new Intent().putExtra("VideosResult", video)).setup().get();
            assertEquals(name[1], text(screen, R.id.playedvideoname));
            // 3725000 ms is 1 h, 2 min and 5 s. Hours and minutes are not padded, and seconds are
            // padded to two digits.
            assertEquals("1:2:05", screen.formatTime(3725000));
        }
    }
}
