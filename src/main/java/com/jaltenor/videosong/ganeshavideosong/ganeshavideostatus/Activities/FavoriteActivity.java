/*
 * Shows the video items returned by FavoritesStore.getFavorites in a vertical list through
 * FavoriteVideoAdapter. If the store returns null, the RecyclerView gets neither an adapter nor a
 * layout manager. Back runs the interstitial helper and then finishes the activity.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.FavoritesStore;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters.FavoriteVideoAdapter;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    FavoritesStore favoriteStore;
    /**
     * The empty initial list is replaced in onCreate by whatever the store returns, which may be
     * null.
     */
    private ArrayList<VideoItem> favorites = new ArrayList<>();

    @Override
    public void onBackPressed() {

        InterstitialAdHelper.showInterstitialIfNeeded(this);
        // Calls finish directly instead of super.onBackPressed, so the activity always closes
        // after the helper call.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);


        favoriteStore = new FavoritesStore();
        favorites = favoriteStore.getFavorites(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewfavorites);
        if (favorites != null) {


            adapter = new FavoriteVideoAdapter(this,favorites);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

        }



    }


}
