/*
 * Downloads the latest videos and lists them in a RecyclerView through VideoAdapter. onCreateView
 * sets up the list, the layout manager and the go-to-top button. It then calls requestVideos with
 * a URL built from SplashActivity.decodedKey and "getvideo". The Volley StringRequest goes to the
 * shared AppController queue. On success, the raw body goes to parseVideos, which refills the
 * videos field and hides the loading indicator. On error, the callback logs and shows a toast. The
 * list keeps the order the server sends.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.melnykov.fab.FloatingActionButton;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.AppController;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.SplashActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.VideoAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestVideosFragment extends Fragment {
    ArrayList<VideoItem> videos = new ArrayList<>();
    RecyclerView.Adapter adapter;
    AVLoadingIndicatorView loadingIndicator;
    FloatingActionButton goTopButton;
    LinearLayoutManager layoutManager;
    RecyclerView videoList;

    public LatestVideosFragment() {
    }

    private void requestVideos(String url) {

        // A POST without body parameters. Volley calls one of the two listeners when the reply
        // arrives.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseVideos(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("tagg", "Error: " + error.getMessage());
                // A fragment that the user has left has no context to show the toast in.
                if (getContext() != null) {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first attempt times out after 10 seconds, and there is one retry. With a backoff
        // multiplier of 1.0, Volley adds the current timeout to itself, so the retry waits up to
        // 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void parseVideos(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // If the "data" array is missing, a JSONException is thrown before the list is
            // cleared. The videos already shown stay, and a long error toast appears.
            JSONArray posts = jsonObj.getJSONArray("data");
            videos.clear();

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);

                // Re-encoding as ISO-8859-1 and then decoding as UTF-8 recovers text whose UTF-8
                // bytes were read as Latin-1. For example, "é" arrives as "Ã©", whose Latin-1
                // bytes C3 A9 decode back to "é".
                String rtitle = new String(post.getString("video_disp_name").getBytes("ISO-8859-1"), "UTF-8");
                String rimageUrl = new String(post.getString("video_thumbnail").getBytes("ISO-8859-1"), "UTF-8");
                String rvideoUrl = new String(post.getString("video_name").getBytes("ISO-8859-1"), "UTF-8");
                VideoItem video = new VideoItem();
                video.setDetails(rtitle, rvideoUrl, rimageUrl);

                // The field list is emptied above, so a second response replaces the videos
                // already held.
                videos.add(video);

                // A new adapter is made and set for every entry, so the list is rebuilt once per
                // item.
                adapter = new VideoAdapter(getContext(), videos);
                videoList.setAdapter(adapter);
            }
            // The indicator is hidden only after the loop finishes. An entry with a missing field
            // throws first, which leaves the earlier entries on screen and the indicator showing.
            // With an empty array, no adapter is set.
            loadingIndicator.setVisibility(View.GONE);
        } catch (final JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
            // The toast is skipped once the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_latest_videos, container, false);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        // Set up RecyclerView
        videoList = (RecyclerView) rootView.findViewById(R.id.recyclerViewvideos);

        layoutManager = new LinearLayoutManager(getContext());
        videoList.setLayoutManager(layoutManager);

        goTopButton = (FloatingActionButton) rootView.findViewById(R.id.fabGoToTopSearch);
        goTopButton.attachToRecyclerView(videoList);

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns -1 when no row is fully visible, which matches neither branch below.
                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // The button hides at row 0 and shows only when row 10 is exactly the first fully
                // visible row. Positions in between keep whatever state the button already had.
                if (firstVisibleItem == 0) {
                    goTopButton.hide();
                }
                if (firstVisibleItem == 10) {
                    goTopButton.show();
                }

            }
        });

        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An interstitial is requested before the list scrolls back to row 0.
                InterstitialAdHelper.showInterstitialAd(getContext());
                goTopButton.hide();
                videoList.smoothScrollToPosition(0);

            }
        });
        // This runs on every view creation, so coming back to the fragment downloads the list
        // again.
        requestVideos(SplashActivity.decodedKey + "getvideo");
        return rootView;
    }

}
