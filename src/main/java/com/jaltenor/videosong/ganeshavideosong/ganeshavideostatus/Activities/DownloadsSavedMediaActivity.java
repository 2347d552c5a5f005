/*
 * Lists the .mp4 files found directly in one fixed folder on external storage, lets the user check
 * items, and then share or delete the checked files. refreshGrid rebuilds the videoItems list
 * through loadVideoFiles and gives it to a new DownloadsAdapter. It runs in onCreate, again in
 * onResume and after a delete. Share and delete read the checked flags from videoItems. The
 * selectionMode flag and the two menu groups are kept in step: an item click enters selection
 * mode, and close or delete leaves it. Every menu action handled here first calls
 * InterstitialAdHelper.showInterstitialIfNeeded.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.DownloadsAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity listing saved videos
 */
public class DownloadsSavedMediaActivity extends
        AppCompatActivity implements DownloadsAdapter.ItemClickListener {

    /**
     * Raw listing from the last load, including entries that are not .mp4; only loadVideoFiles
     * reads it.
     */
    File[] folderFiles;

    RecyclerView recyclerView;

    DownloadsAdapter adapter;
    /**
     * Holds one entry per .mp4 file, in listFiles order; replaced by a new list on every load.
     */
    ArrayList<DownloadItem> videoItems;

    /**
     * True after any item click and false after close, refresh or delete; onCreateOptionsMenu
     * reads it to pick which menu group to show.
     */
    boolean selectionMode = false;


    /**
     * Captured in onCreateOptionsMenu; onItemClick, close and delete toggle its groups directly,
     * so they rely on the menu having been created.
     */
    Menu menu;
    File currentFolder;

    /**
     * A fixed absolute path; loadVideoFiles copies it into currentFolder only when external
     * storage is mounted.
     */
    File savedFolder = new File("/sdcard/Ganesha Video Status/");

    AlertDialog deleteDialog;

    /**
     * Building a new adapter on each call drops any check state, because loadVideoFiles creates
     * every item with checked set to false.
     */
    private void refreshGrid() {
        selectionMode = false;

        loadVideoFiles();



        recyclerView = (RecyclerView) findViewById(R.id.videoGridRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the freshly built videoItems list; the third argument is passed
        // through as given.
        adapter = new DownloadsAdapter(this, videoItems, 195);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

    }

    /**
     * Rebuilds videoItems from currentFolder, keeping only paths that end in ".mp4"; if the folder
     * is missing, is not a directory or cannot be listed, the list is left empty.
     */
    public void loadVideoFiles() {

        String extstorage = Environment.getExternalStorageState();

        // currentFolder is only assigned when storage is mounted; otherwise it keeps whatever
        // value it had before, and while it is null the list stays empty.
        if (!extstorage.equals(Environment.MEDIA_MOUNTED)) {
            String errordialog = "Error! No SDCARD Found!";
            Toast.makeText(this, errordialog, Toast.LENGTH_LONG).show();
        } else {

            // Adding the separator does not change the folder that File resolves to.
            currentFolder = new File(savedFolder + File.separator );
            Log.e("file location",currentFolder.toString());
        }



        String path;
        String name;

        videoItems = new ArrayList<DownloadItem>();

        if (currentFolder != null && currentFolder.isDirectory()) {
            // listFiles returns null on an I/O error, which the next check guards against.
            folderFiles = currentFolder.listFiles();

            if (folderFiles != null) {
                for (int folderIndex = 0; folderIndex < folderFiles.length; folderIndex++) {
                    path = folderFiles[folderIndex].getAbsolutePath();
                    name = folderFiles[folderIndex].getName();

                    // Only names that end in ".mp4" are listed, so "a.mp4.tmp" is not.
                    if (path.endsWith(".mp4")) {

                        DownloadItem item = new DownloadItem();
                        item.setPath(path);
                        item.setChecked(false);
                        item.setName(name);

                        videoItems.add(item);

                    }

                    // Logs every entry, including the ones the .mp4 filter skipped.
                    Log.e("file path abc ", path);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloas_saved_media);


        // onResume follows onCreate and calls refreshGrid again, so the list is loaded twice at
        // startup.
        refreshGrid();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menu);
        this.menu = menu;

        // menuGroup1 is shown only in selection mode and menuGroup2 only outside it, so exactly
        // one group is visible.
        if (selectionMode) {

            menu.setGroupVisible(R.id.menuGroup1, true);
            menu.setGroupVisible(R.id.menuGroup2, false);
        } else {

            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Leaves selection mode: it restores the normal menu group and asks the adapter to
            // hide its checkboxes.
            case R.id.action_close:
                InterstitialAdHelper.showInterstitialIfNeeded(this);
                menu.setGroupVisible(R.id.menuGroup1, false);
                menu.setGroupVisible(R.id.menuGroup2, true);

                adapter.hideCheckboxes();

                selectionMode = false;



                return true;
            case R.id.action_rate_us:
                InterstitialAdHelper.showInterstitialIfNeeded(this);
                // The market: scheme needs an installed store app; if none handles it,
                // ActivityNotFoundException triggers the fallback to the web store URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }

                return true;


            case R.id.action_share:

                InterstitialAdHelper.showInterstitialIfNeeded(this);

                ArrayList<Uri> filesToShare = new ArrayList<>();


                for (int i1 = 0; i1 < videoItems.size(); i1++)
                    if (videoItems.get(i1).isChecked()) {
                        Log.e("image is checked or not", videoItems.get(i1).isChecked()+"");
                        Log.e("imag file path for shar", videoItems.get(i1).getPath());
                        filesToShare.add(Uri.fromFile(new File(videoItems.get(i1).getPath())));
                    }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToShare);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                startActivity(Intent.createChooser(intent, "Share images..."));

                return true;
            case R.id.action_share_this_app:
                InterstitialAdHelper.showInterstitialIfNeeded(this);
                shareApp();
                return true;

            case R.id.action_select_all:
                InterstitialAdHelper.showInterstitialIfNeeded(this);

                adapter.toggleAll();

                return true;
            case R.id.action_delete:
                InterstitialAdHelper.showInterstitialIfNeeded(this);
                showDeleteDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onResume() {
        refreshGrid();

        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        // any click activates selection mode
        selectionMode = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);

    }

    /**
     * Opens a chooser over a plain-text intent that carries a subject and a store link for this
     * package. It also adds one explicit LabeledIntent, with its own label and icon, for each
     * activity that handles plain-text ACTION_SEND.
     */
    public void shareApp() {
        Resources res = getResources();

        Intent emailIntent = new Intent();

        emailIntent.setType("text/plain");

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "statussaver");

        String AppName = "\n" + res.getString(R.string.share_subject) + "\n\n";
        String refURL = AppName
                + "https://play.google.com/store/apps/details?id="
                + getPackageName()
                + " \n\n";

        emailIntent.putExtra(Intent.EXTRA_TEXT, refURL);

        // Used only as the query template for queryIntentActivities; it is never started.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        final Intent chooserIntent = Intent.createChooser(emailIntent,
                res.getString(R.string.share_chooser_text));

        PackageManager pm = getPackageManager();

        final List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        List<LabeledIntent> intentList = new ArrayList<>();
        // Each resolved activity gets an intent aimed at its exact component, with the same
        // subject and link text as the main intent.
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "statussaver");
            String AppName1 = "\n" + res.getString(R.string.share_subject) + "\n\n";
            String refURL1 = AppName1
                    + "https://play.google.com/store/apps/details?id="
                    + getPackageName()
                    + "\n\n";

            intent.putExtra(Intent.EXTRA_TEXT, refURL1);
            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }
        LabeledIntent[] extraIntents = intentList.toArray(
                new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS makes the chooser list these targeted intents in addition to those
        // that match emailIntent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(chooserIntent);
    }

    public void showDeleteDialog() {
        // Counts checked items only for the confirmation message; a count of zero still shows the
        // dialog.
        int selectedFilesCount = 0;
        for (int i = 0; i < videoItems.size(); i++)
            if (videoItems.get(i).isChecked()) {
                selectedFilesCount += 1;
            }

        deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setTitle("Confirm");
        deleteDialog.setMessage("Are you sure to delete " + selectedFilesCount + " Videos ?");
        deleteDialog.setCancelable(true);
        // Dialog buttons exist only once the dialog is shown, so their colour is set in the show
        // listener and not at build time.
        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));

                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // After a successful delete, the entry is removed and i is stepped back so the
                // item that moved into slot i is still checked. For example, with [a checked, b
                // checked, c], deleting a leaves [b, c], and i goes from 0 to -1 and back to 0, so
                // b is checked next. If delete fails, the item stays and i simply advances.
                for (int i = 0; i < videoItems.size(); i++) {
                    String FilePath = videoItems.get(i).getPath();
                    if (videoItems.get(i).isChecked()) {
                        File fdelete = new File(FilePath);
                        Log.e("file " + " no ", i + " is delete ");

                        if (fdelete.delete()) {

                            videoItems.remove(i);
                            menu.setGroupVisible(R.id.menuGroup1, false);
                            menu.setGroupVisible(R.id.menuGroup2, true);
                            adapter.notifyItemRemoved(i);
                            i--;
                        }
                    }
                }
                // The list is then rebuilt from the folder, so it matches what is left on disk no
                // matter which removals happened above.
                selectionMode = false;
                refreshGrid();

                Toast.makeText(DownloadsSavedMediaActivity.this,"Sucessfully deleted",Toast.LENGTH_SHORT).show();

                deleteDialog.dismiss();
            }

        });

        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();

            }
        });

        deleteDialog.show();
        // Gravity is applied to the window after show, once the dialog's window is in use.
        deleteDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Shows the interstitial helper before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        InterstitialAdHelper.showInterstitialIfNeeded(this);

        super.onBackPressed();
    }

}
