/*
 * Lists the .mp4 files in a fixed folder on external storage through SavedVideosAdapter. setupList
 * reloads the files through loadVideos and then sets a fresh adapter. Both onCreateView and
 * onResume call setupList. The folder is therefore rescanned every time the fragment resumes, and
 * twice when it first appears. setupList needs rootView, which onCreateView assigns before calling
 * it.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.SavedVideosAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosFragment extends Fragment {
    RecyclerView videoList;
    View rootView;
    ArrayList<DownloadItem> videos;
    SavedVideosAdapter adapter;
    boolean hasLoaded = false;
    File savedFolder = new File("/sdcard/Ganesha Video Status/");
    File videoDirectory;
    File[] files;

    public SavedVideosFragment() {
    }

    private void setupList() {
        hasLoaded = false;
        loadVideos();
        videoList = (RecyclerView) rootView.findViewById(R.id.videoGridRecyclerView);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoList.setHasFixedSize(true);
        adapter = new SavedVideosAdapter(getActivity(), videos, 195);
        videoList.setAdapter(adapter);
    }

    public void loadVideos() {

        // When storage is not mounted, only a toast is shown and videoDirectory keeps its earlier
        // value. That value is null before the first mounted check, so no files are listed in that
        // case.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {
            videoDirectory = new File(savedFolder + File.separator);
            Log.e("file location", videoDirectory.toString());
        }
        // A new list is built on each scan, so deleted files drop out. The adapter created next in
        // setupList receives this list.
        videos = new ArrayList<>();

        if (videoDirectory != null && videoDirectory.isDirectory()) {
            // listFiles returns null when the folder cannot be read, and the null check below then
            // leaves the list empty.
            files = videoDirectory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // endsWith is case-sensitive, so a file ending in ".MP4" is not listed.
                    String file_path_string = files[i].getAbsolutePath();
                    String file_name = files[i].getName();
                    // Only names that end in ".mp4" are listed.
                    if (file_path_string.endsWith(".mp4")) {
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.setPath(file_path_string);
                        downloadItem.setChecked(false);
                        downloadItem.setName(file_name);
                        videos.add(downloadItem);
                    }
                    Log.e("file path string ", file_path_string);
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_saved_video, container, false);
        setupList();
        return rootView;
    }

    @Override
    public void onResume() {
        setupList();
        super.onResume();
    }
}
