/*
 * Main video list: each row has a title, a thumbnail, a favorite heart and a banner ad, which is
 * made visible at every fifth position. On every bind the heart color is looked up in
 * FavoritesStore by matching titles, and tapping the heart adds the video there. Tapping a
 * thumbnail copies this adapter's list into the static videoList and opens VideoViewActivity with
 * the tapped item serialized under "VideosResult".
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.VideoViewActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.FavoritesStore;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so each new adapter replaces the list for every class that reads
     * VideoListAdapter.videoList; a tapped row sets it back to its own adapter's list.
     */
    public static List<VideoItem> videoList;
    /**
     * This instance's own list; bind, count and taps read it rather than the static field.
     */
    List<VideoItem> items;
    private Context context;
    FavoritesStore favoritesManager;

    public VideoListAdapter(Context context, List<VideoItem> videoList) {
        this.videoList = videoList;
        this.items = videoList;
        this.context = context;
        favoritesManager = new FavoritesStore();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public VideoViewHolder createHolder(ViewGroup view, int i) {
        // The same layout is inflated for both view types.
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.row_item, null);
        return new VideoViewHolder(v);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbnail;
        ImageView heartButton;
        AdView adView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.videonametv);
            thumbnail = (ImageView) itemView.findViewById(R.id.videothumbnailimgiv);
            heartButton = (ImageView) itemView.findViewById(R.id.addtofavorites);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ralewayboldfont.ttf");
            titleView.setTypeface(typeface);
            adView = (AdView) itemView.findViewById(R.id.adViewad);
            // Each holder requests a banner ad once, when it is created, not on every bind. The
            // builder also registers a test device ID.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.loadAd(adRequest);
        }

        /**
         * Fetches the full favorites list from the store on every call and scans it for a title
         * match. A null list gives false. It is called on each bind and again on each heart tap.
         */
        public boolean isFavorite(VideoItem clickedVideo) {
            List<VideoItem> favVideos = favoritesManager.getFavorites(context);
            boolean result = false;
            if (favVideos != null) {
                for (VideoItem fav : favVideos) {
                    if (isSameVideo(fav, clickedVideo)) {
                        Log.d("Check", fav.getTitle() + "");

                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

    }

    public void bindHolder(final VideoViewHolder holder, final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "ralewayfont.ttf");

        final VideoItem item = items.get(position);
        // The title is read as a field here, but isSameVideo compares titles through getTitle().
        holder.titleView.setText(item.title);

        holder.titleView.setTypeface(typeface);

        Glide.with(context).load(item.thumbnailUrl).placeholder(R.drawable.demo1).into(holder.thumbnail);
        // every fifth row shows a banner ad
        if (position % 5 == 0) {
            // Example: position 10 gives 10 % 5 = 0, so the ad is shown; position 7 skips this
            // branch.
            holder.adView.setVisibility(View.VISIBLE);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(context);
                VideoItem received = items.get(position);
                videoList = items;
                Intent intent = new Intent(context, VideoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("VideosResult", received);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The heart is recomputed on every bind, so a reused holder shows the stored state of its
        // new item.
        if (holder.isFavorite(item)) {
            holder.heartButton.setImageResource(R.drawable.redheart);
            holder.heartButton.setTag("red");
        } else {
            holder.heartButton.setImageResource(R.drawable.greyheart);
            holder.heartButton.setTag("grey");
        }

        holder.heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a video that is stored and also shows a red heart gets the "already added"
                // toast. A red tag with no stored match, or a grey tag, leads to addFavorite.
                if (holder.isFavorite(item) && holder.heartButton.getTag ().toString ().equalsIgnoreCase ( "red" )) {
                    Toast.makeText(context, "Video Already added Favorite", Toast.LENGTH_SHORT).show();
                } else {
                    favoritesManager.addFavorite(context, item);
                    holder.heartButton.setImageResource(R.drawable.redheart);
                    holder.heartButton.setTag("red");
                    Toast.makeText(context, "Video Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Two different videos with equal titles count as the same; a null title on item1 throws.
     */
    public boolean isSameVideo(VideoItem item1, VideoItem item2) {
        return item1.getTitle().equals(item2.getTitle());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this throws.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Same rule as the banner check in bindHolder: positions 0, 5, 10 give 2 and all others
        // give 1.
        if (position % 5 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }
}
