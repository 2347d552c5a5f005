package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.a.c.a;
import com.google.a.e;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStore {
    public ArrayList<VideoItem> getFavorites(Context context) {
        SharedPreferences settings;
        List<VideoItem> videoItems;
        settings = context.getSharedPreferences("Stories", 0);

        // Returns null, not an empty list, when nothing has ever been saved; callers must check
        // for it.
        if (settings.contains("Stories_Favorite")) {
            String jsonFavorites = settings.getString("Stories_Favorite", null);
            e gson = new e();
            videoItems = (List<VideoItem>) gson.a(jsonFavorites,
                    new a<ArrayList<VideoItem>>() {
                    }.b());
            return (ArrayList<VideoItem>) videoItems;
        } else {
            Log.d("GetFavourites", settings.toString() + " null");
            return null;
        }
    }

    public void addFavorite(Context context, VideoItem product) {
        List<VideoItem> favorites = getFavorites(context);
        // On the first add there is no stored list yet, so an empty one is started.
        if (favorites == null)
            favorites = new ArrayList<>();

        // Duplicates are not checked; adding the same item twice stores it twice.
        favorites.add(product);
        saveFavorites(context, favorites);

    }

    /**
     * Removal goes by position only; the product argument is not used, so position must match the
     * stored order.
     */
    public void removeFavorite(Context context, VideoItem product, int position) {
        ArrayList<VideoItem> favorites = getFavorites(context);
        if (favorites != null) {

            // An out-of-range position throws IndexOutOfBoundsException here.
            favorites.remove(position);
            Toast.makeText(context, "Video Removed From Favorites\n Refreshing",
                    Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public void saveFavorites(Context context, List<VideoItem> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("Stories", 0);
        editor = settings.edit();

        e gson = new e();
        // The whole list is serialized to JSON and replaces the stored value under the same key.
        String jsonFavorites = gson.a(favorites);

        editor.putString("Stories_Favorite", jsonFavorites);
        Log.d("SharedPreference", "size: " + favorites.size() + " " + gson.a(favorites));
        editor.apply();
    }

}
