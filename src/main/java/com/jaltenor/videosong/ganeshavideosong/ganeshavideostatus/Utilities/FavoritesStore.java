/*
 * Keeps a favorites list of video items as one JSON string under the key "Stories_Favorite" in the
 * private "Stories" preferences. Each change reads the whole list through getFavorites, edits it
 * in memory, and writes it all back through saveFavorites, so the stored JSON is the only state
 * the methods share.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStore {
    /**
     * Returns null rather than an empty list when nothing has been saved yet, so callers must
     * check.
     */
    public ArrayList<VideoItem> getFavorites(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences("Stories", Context.MODE_PRIVATE);

        if (settings.contains("Stories_Favorite")) {
            String jsonFavorites = settings.getString("Stories_Favorite", null);
            Gson gson = new Gson();
            return gson.fromJson(jsonFavorites,
                    new TypeToken<ArrayList<VideoItem>>() {
                    }.getType());
        } else {
            Log.d("GetFavourites", settings.toString() + " null");
            return null;
        }
    }

    /**
     * Appends without checking for duplicates, so adding the same item twice stores it twice.
     */
    public void addFavorite(Context context, VideoItem product) {
        List<VideoItem> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<>();

        favorites.add(product);
        saveFavorites(context, favorites);

    }

    /**
     * Removes by index alone; with no saved list nothing happens, and an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public void removeFavorite(Context context, VideoItem product, int position) {
        ArrayList<VideoItem> favorites = getFavorites(context);
        if (favorites != null) {

            favorites.remove(position);
            Toast.makeText(context, "Video Removed From Favorites\n Refreshing",
                    Toast.LENGTH_SHORT).show();
            saveFavorites(context, favorites);
        }
    }

    public void saveFavorites(Context context, List<VideoItem> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences("Stories", Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString("Stories_Favorite", jsonFavorites);
        Log.d("SharedPreference", "size: " + favorites.size() + " " + gson.toJson(favorites));
        // apply writes to disk in the background, but a following getFavorites already sees the
        // new value.
        editor.apply();
    }

}
