/*
 * Robolectric tests for saved videos. Before each test, three .mp4 files and a notes.txt are
 * written to the device folder, each holding its own name as bytes, and the home screen is
 * started; after each test those files are deleted. Tests reach the player from the Saved page and
 * the Downloads screen from the home menu, then drive rows, menu items and dialogs, idling the
 * main looper so that simulated playback time passes. Rows are located by title or by the file
 * path held in each check box's tag, so no assertion depends on row order.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import static com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    /**
     * Both the Saved page and the Downloads screen list files from this folder, as the assertions
     * below show.
     */
    static final File FOLDER = new File("/sdcard/Ganesha Video Status");
    /**
     * Three videos and one non-video; the .txt entry is expected to appear in neither list.
     */
    static final String[] FILES = {"Aarti.mp4", "Morya.mp4", "Govinda.mp4", "notes.txt"};

    Activity home;

    @Before
    public void saveVideosAndStartTheApp() throws Exception {
        // mkdirs does nothing when the folder already exists, so repeated runs still work.
        FOLDER.mkdirs();
        for (String name : FILES) {
            // Each file's content is just its name, so none is a real video; playback depends on
            // the shadow media player's registered info instead.
            Files.write(new File(FOLDER, name).toPath(), name.getBytes());
        }
        // The files are written before the home screen starts, so the first load of the Saved page
        // already finds them.
        home = startHome();
    }

    @After
    public void removeTheSavedVideos() {
        // Only the listed names are deleted; the folder itself is left in place.
        for (String name : FILES) {
            new File(FOLDER, name).delete();
        }
    }

    static String path(String name) {
        return new File(FOLDER, name).getPath();
    }

    /**
     * The Downloads adapter tags each row's check box with the file's full path, and a Set makes
     * the comparison independent of order.
     */
    static Set<String> pathsOfEachRow(RecyclerView list) {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            paths.add((String) row(list, i).findViewById(R.id.chkbox).getTag());
        }
        return paths;
    }

    /**
     * Returns the first row whose check box tag equals the file's path. The loop has no end
     * condition, so the name must be in the list.
     */
    static int rowOf(RecyclerView list, String name) {
        for (int i = 0; ; i++) {
            if (path(name).equals(row(list, i).findViewById(R.id.chkbox).getTag())) {
                return i;
            }
        }
    }

    static boolean checked(RecyclerView list, String name) {
        return ((CheckBox) row(list, rowOf(list, name)).findViewById(R.id.chkbox)).isChecked();
    }

    /**
     * Taps the row's image, the view a user taps; on the Downloads screen this either plays the
     * file or toggles its check, depending on the mode.
     */
    static void tap(RecyclerView list, String name) {
        row(list, rowOf(list, name)).findViewById(R.id.img).performClick();
    }

    /**
     * The player needs both extras: the full path to open and the file name to show, which keeps
     * its .mp4 extension.
     */
    static void assertPlays(Intent intent, String name) {
        assertEquals(DownloadsMediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path(name), intent.getStringExtra("Vplay"));
        assertEquals(name, intent.getStringExtra("VideoName"));
    }

    /** Opens the saved video of that name from the Saved page. */
    DownloadsMediaPlayerActivity openFromTheSavedPage(String name) throws Exception {
        // The row is found by title because the page's order is not asserted.
        RecyclerView saved = list(home, SAVED);
        row(saved, titles(saved).indexOf(name)).findViewById(R.id.img).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertPlays(intent, name);
        return start(intent);
    }

    DownloadsSavedMediaActivity openDownloads() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_downloads);
        return start(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Selection mode shows Select all, hides Rate us and makes the first row's check box VISIBLE;
     * normal mode is the reverse, with the check box GONE.
     */
    static void assertSelecting(DownloadsSavedMediaActivity downloads, RecyclerView list, boolean selecting) {
        Menu menu = downloads.menu;
        assertEquals(selecting, menu.findItem(R.id.action_select_all).isVisible());
        assertEquals(!selecting, menu.findItem(R.id.action_rate_us).isVisible());
        assertEquals(selecting ? View.VISIBLE : View.GONE, row(list, 0).findViewById(R.id.chkbox).getVisibility());
    }

    @Test
    public void savedPageListsTheVideosAndATapPlaysOne() throws Exception {
        // Compared as a set: notes.txt is left out, and titles keep the .mp4 extension.
        assertEquals(Set.of("Aarti.mp4", "Morya.mp4", "Govinda.mp4"), new HashSet<>(titles(list(home, SAVED))));
        DownloadsMediaPlayerActivity player = openFromTheSavedPage("Morya.mp4");
        assertEquals("Morya.mp4", text(player, R.id.playedvideoname));
    }

    /** Opens Aarti.mp4, which plays for 65 s, from the Saved page and taps play. */
    DownloadsMediaPlayerActivity playFromTheSavedPage() throws Exception {
        // The shadow player can only prepare a source it has media info for, so the file's URI is
        // registered before the player opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.parse(path("Aarti.mp4"))),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        DownloadsMediaPlayerActivity player = openFromTheSavedPage("Aarti.mp4");
        player.findViewById(R.id.playvideobtnnn).performClick();
        return player;
    }

    @Test
    public void playerPlaysPausesResumesAndSeeks() throws Exception {
        DownloadsMediaPlayerActivity player = playFromTheSavedPage();
        VideoView video = (VideoView) player.findViewById(R.id.myvideoview);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Ten simulated seconds pass on the main looper, which also runs the player's time and
        // position updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(video.isPlaying());
        // 65000 ms is 1 minute and 5 seconds, shown as 1:05 with the seconds padded to two digits.
        assertEquals("1:05", text(player, R.id.tvEndTime));
        // The seek bar's range is the duration in milliseconds.
        assertEquals(65000, seekBar.getMax());

        // ivPlay toggles playback; this first tap pauses.
        player.findViewById(R.id.ivPlay).performClick();
        long paused = video.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(video.isPlaying());
        player.findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 10 s of play the position is at least 9000 ms, and 5 s of resumed play add at
        // least 5000 ms. The bounds are loose because the exact start time is not fixed.
        assertTrue(paused >= 9000 && video.getCurrentPosition() >= paused + 5000);

        // The listener is called directly with fromUser true, as a drag would; progress is in
        // milliseconds, so 60000 seeks to 1:00.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        assertEquals(60000, video.getCurrentPosition());
        assertEquals("1:00", text(player, R.id.tvStartTime));
    }

    @Test
    public void aTapBringsThePlayersControlsBackWhilePaused() throws Exception {
        DownloadsMediaPlayerActivity player = playFromTheSavedPage();
        VideoView video = (VideoView) player.findViewById(R.id.myvideoview);
        View controls = player.findViewById(R.id.llMediaController);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        video.performClick();
        // While playing, a tap on the video shows the controls.
        assertEquals(View.VISIBLE, controls.getVisibility());
        player.findViewById(R.id.ivPlay).performClick();
        // Once paused, each tap flips the controls between GONE and VISIBLE.
        video.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The second ivPlay tap resumes playback.
        player.findViewById(R.id.ivPlay).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void playerSharesTheOpenedFileWithEachApp() throws Exception {
        DownloadsMediaPlayerActivity player = openFromTheSavedPage("Morya.mp4");
        int[] buttons = {R.id.whatsappvideo, R.id.instavideo, R.id.hikevideo, R.id.facebook, R.id.messenger};
        // Target packages, paired with the buttons by index.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.bsb.hike", "com.facebook.katana", "com.facebook.orca"};
        for (int i = 0; i < buttons.length; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(player).getNextStartedActivity();
            assertEquals(apps[i], share.getPackage());
            assertEquals("video/*", share.getType());
            assertEquals(Uri.fromFile(new File(path("Morya.mp4"))), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The generic share button goes through a chooser whose inner intent carries the same
        // stream.
        player.findViewById(R.id.sharevideo).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path("Morya.mp4"))), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // On a device without the app, the direct share cannot start.
        shadowOf(player.getApplication()).checkActivities(true);
        player.findViewById(R.id.whatsappvideo).performClick();
        assertEquals("Application not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playersBackClosesItAndItStopsFollowingTheDevicesTurns() throws Exception {
        SensorManager sensors = (SensorManager) home.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registers one accelerometer so that the player has a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        row(list(home, SAVED), 0).findViewById(R.id.img).performClick();
        // Built through a controller rather than start(), so that the test can drive pause, stop
        // and destroy itself.
        ActivityController<DownloadsMediaPlayerActivity> player =
                Robolectric.buildActivity(DownloadsMediaPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Exactly one listener is registered once the player is set up.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        player.get().findViewById(R.id.gobackbtn).performClick();
        assertTrue(player.get().isFinishing());
        // Finishing alone does not run the lifecycle under Robolectric, so the controller steps it
        // down before the listener count is checked.
        player.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void downloadsSaysSoAndListsNothingWhileStorageIsUnmounted() throws Exception {
        // Set before Downloads opens, so that the screen sees unmounted storage when it loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DownloadsSavedMediaActivity downloads = openDownloads();
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        // No rows at all, even though the files are still on disk.
        assertEquals(0, ((RecyclerView) downloads.findViewById(R.id.videoGridRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void downloadsSelectionTogglesSelectsAllAndClosesToPlayWithTheName() throws Exception {
        DownloadsSavedMediaActivity downloads = openDownloads();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.videoGridRecyclerView);
        // The three videos are listed by full path, and notes.txt is not.
        assertEquals(Set.of(path("Aarti.mp4"), path("Morya.mp4"), path("Govinda.mp4")), pathsOfEachRow(list));
        // Outside selection mode, a tap plays the file.
        tap(list, "Govinda.mp4");
        assertPlays(shadowOf(downloads).getNextStartedActivity(), "Govinda.mp4");
        assertSelecting(downloads, list, false);

        // A long press enters selection mode and checks the pressed row.
        row(list, rowOf(list, "Aarti.mp4")).findViewById(R.id.img).performLongClick();
        assertSelecting(downloads, list, true);
        assertTrue(checked(list, "Aarti.mp4"));
        // In selection mode, a tap toggles the check instead of playing.
        tap(list, "Morya.mp4");
        assertTrue(checked(list, "Morya.mp4"));
        tap(list, "Morya.mp4");
        assertFalse(checked(list, "Morya.mp4"));

        // Select all acts as a toggle. From the mixed state here (Aarti checked, Morya and Govinda
        // not), the first click checks every row and the second clears every row.
        shadowOf(downloads).clickMenuItem(R.id.action_select_all);
        for (String name : new String[] {"Aarti.mp4", "Morya.mp4", "Govinda.mp4"}) {
            assertTrue(checked(list, name));
        }
        shadowOf(downloads).clickMenuItem(R.id.action_select_all);
        for (String name : new String[] {"Aarti.mp4", "Morya.mp4", "Govinda.mp4"}) {
            assertFalse(checked(list, name));
        }

        // Close leaves selection mode without starting anything; after that, taps play again.
        shadowOf(downloads).clickMenuItem(R.id.action_close);
        assertSelecting(downloads, list, false);
        assertNull(shadowOf(downloads).getNextStartedActivity());
        tap(list, "Aarti.mp4");
        assertPlays(shadowOf(downloads).getNextStartedActivity(), "Aarti.mp4");
    }

    @Test
    public void downloadsSharesAndDeletesTheCheckedVideosAfterTheConfirmation() throws Exception {
        DownloadsSavedMediaActivity downloads = openDownloads();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.videoGridRecyclerView);
        // A long press checks Aarti and a tap checks Morya, so two rows are selected.
        row(list, rowOf(list, "Aarti.mp4")).findViewById(R.id.img).performLongClick();
        tap(list, "Morya.mp4");

        shadowOf(downloads).clickMenuItem(R.id.action_share);
        // The share item starts a chooser whose inner ACTION_SEND_MULTIPLE carries one file URI
        // per checked row, here only Aarti and Morya.
        Intent share = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> shared = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Set.of(Uri.fromFile(new File(path("Aarti.mp4"))), Uri.fromFile(new File(path("Morya.mp4")))), new HashSet<>(shared));

        shadowOf(downloads).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The number in the message is the count of checked rows, 2 here.
        assertEquals("Are you sure to delete 2 Videos ?", shadowOf(confirm).getMessage().toString());
        // Cancel closes the dialog and deletes nothing; the list keeps all three rows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(new File(path("Aarti.mp4")).exists() && new File(path("Morya.mp4")).exists());
        assertEquals(3, list.getAdapter().getItemCount());

        shadowOf(downloads).clickMenuItem(R.id.action_delete);
        // Confirming deletes both files from disk and removes their rows, leaving only Govinda.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path("Aarti.mp4")).exists() || new File(path("Morya.mp4")).exists());
        assertEquals(Set.of(path("Govinda.mp4")), pathsOfEachRow(list));
    }

    @Test
    public void downloadsRateUsAndShareThisAppStartTheirIntents() throws Exception {
        DownloadsSavedMediaActivity downloads = openDownloads();
        // Rate us opens a view intent on the market scheme for this app's package id.
        shadowOf(downloads).clickMenuItem(R.id.action_rate_us);
        Intent rate = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + downloads.getPackageName(), rate.getDataString());

        // Share this app goes through a chooser whose text includes the store page for the
        // package.
        shadowOf(downloads).clickMenuItem(R.id.action_share_this_app);
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + downloads.getPackageName()));
    }
}
