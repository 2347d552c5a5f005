/*
 * Fetches the videos of one category and shows them with VideoListAdapter. onCreateView wires the
 * list, the layout manager and the go-to-top button, then calls requestVideos. requestVideos posts
 * a Volley request with a category_name parameter to the shared AppController queue.
 * ResponseListener hands the reply to parseVideos, which refills the videos field and hides the
 * loading indicator. ErrorListener only logs. The displayed order is random because the list is
 * shuffled while it is parsed.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnykov.fab.FloatingActionButton;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.AppController;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.Constants;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.JsonObjectRequestWithHeaders;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.VideoListAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryVideosFragment extends Fragment {

    ArrayList<VideoItem> videos = new ArrayList<>();
    RecyclerView.Adapter adapter;
    AVLoadingIndicatorView loadingIndicator;
    FloatingActionButton goTopButton;
    LinearLayoutManager layoutManager;
    RecyclerView videoList;

    public CategoryVideosFragment() {

    }

    private void requestVideos() {
        String url = Constants.splashKey + Constants.videoAction;
        Response.Listener<JSONObject> responseListener = new ResponseListener();
        Response.ErrorListener errorListener = new ErrorListener();
        Map<String, String> params = new HashMap<String, String>();
        // The category always comes from Constants.appName, so the request carries a fixed
        // category.
        params.put("category_name", Constants.appName);
        Request<JSONObject> jsonObjectRequestWithHeaders = new JsonObjectRequestWithHeaders(Request.Method.POST,
                url, params, responseListener, errorListener);
        // With caching off, Volley neither stores nor serves a cached reply, so every call goes to
        // the network.
        jsonObjectRequestWithHeaders.setShouldCache(false);
        // The application's shared queue, as for the latest list.
        AppController.getInstance().addToRequestQueue(jsonObjectRequestWithHeaders);
    }

    class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failure only logs. No toast appears and the loading indicator stays visible.
            Log.e("ERROR", "==> " + volleyError.toString());
        }
    }

    class ResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject jsonObject) {
            // The reply object is turned back into text so the string-based parser can be reused.
            // parseVideos then parses it again.
            String json = jsonObject.toString();
            Log.e("RESPONSEEEEEEEE", json);
            parseVideos(json);
        }
    }

    private void parseVideos(String json) {
        try {
            // If the "data" array is missing, a JSONException is thrown before videos is cleared.
            // The previous list is kept and the error toast is shown.
            JSONObject jsonObj = new JSONObject(json);
            JSONArray posts = jsonObj.getJSONArray("data");
            videos.clear();

            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.getJSONObject(i);

                // Re-encoding as ISO-8859-1 and then decoding as UTF-8 recovers text whose UTF-8
                // bytes were read as Latin-1. For example, "é" arrives as "Ã©", which gives bytes
                // C3 A9, which decode back to "é".
                String rtitle = new String(post.getString("video_disp_name").getBytes("ISO-8859-1"), "UTF-8");
                String rimageUrl = new String(post.getString("video_thumbnail").getBytes("ISO-8859-1"), "UTF-8");
                String rvideoUrl = new String(post.getString("video_name").getBytes("ISO-8859-1"), "UTF-8");
                VideoItem video = new VideoItem();
                video.setDetails(rtitle, rvideoUrl, rimageUrl);

                videos.add(video);
                // The whole list is shuffled and reversed after every add, so the final order is
                // random. With three entries, the list is shuffled three times.
                Collections.shuffle(videos);
                Collections.reverse(videos);
                // The adapter is rebuilt for every item.
                adapter = new VideoListAdapter(getContext(), videos);
                videoList.setAdapter(adapter);
            }
            // This is reached only when every entry parses. With an empty array, no adapter is set
            // but the indicator is still hidden. A field missing from any entry throws instead,
            // which leaves the earlier entries on screen and the indicator showing.
            loadingIndicator.setVisibility(View.GONE);
        } catch (final JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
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

                int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();

                // The button hides at the top and shows only when row 10 is exactly the first
                // fully visible row. Every other position keeps the current state, including -1,
                // which is returned when no row is fully visible.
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
                // The interstitial is requested before the list scrolls back to row 0.
                InterstitialAdHelper.showInterstitialAd(getContext());
                goTopButton.hide();
                videoList.smoothScrollToPosition(0);
            }
        });
        // The request is sent each time the view is created, so returning to this fragment fetches
        // and parses the list again.
        requestVideos();
        return rootView;
    }

}
