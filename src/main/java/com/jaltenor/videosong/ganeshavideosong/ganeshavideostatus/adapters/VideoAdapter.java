/*
 * Binds a list of VideoItem rows into a RecyclerView. Each row shows a title, a thumbnail loaded
 * with Glide, a heart icon and a banner ad view. onCreateViewHolder and onBindViewHolder pass
 * their work to createHolder and bindHolder. Favorite state is read from FavoritesStore on every
 * bind and every heart tap, and entries are matched by name through isSameVideo. The heart's view
 * tag ("red" or "grey") records which icon was last drawn. Tapping the thumbnail or the heart
 * first calls InterstitialAdHelper, then either opens VideoViewActivity or stores the favorite.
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

public class VideoAdapter extends RecyclerView.Adapter {
    private Context context;
    FavoritesStore favorites;

    public List<VideoItem> videos;
    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
        favorites = new FavoritesStore();

    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0, 5, 10 and so on get type 2, and all other rows get type 1. createHolder ignores
        // the type, so both kinds inflate the same row layout.
        return (position % 5 == 0) ? 2 : 1;
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, null);
        return new VideoHolder(layoutView);
    }

    public void bindHolder(final VideoHolder holder, final int position) {

        // The regular font is loaded from assets on every bind. It replaces the bold typeface that
        // the VideoHolder constructor set.
        Typeface font2 = Typeface.createFromAsset(context.getAssets(),"ralewayfont.ttf");
        final VideoItem video = videos.get(position);
        holder.title.setText(video.title);

        holder.title.setTypeface(font2);

        Glide.with(context).load(video.thumbnailUrl).placeholder(R.drawable.demo1).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InterstitialAdHelper.showInterstitialIfNeeded(context);
                // The video is looked up again by the position captured at bind time, so the item
                // opened is whatever sits at that index when the tap happens. It reaches
                // VideoViewActivity as a Serializable under the "VideosResult" key.
                VideoItem selected = videos.get(position);
                Intent intent = new Intent(context, VideoViewActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("VideosResult", selected);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });


        // This matches getItemViewType: the ad view is made visible for rows 0, 5, 10 and so on.
        if (position%5==0) {
            holder.adView.setVisibility(View.VISIBLE);

        }

        // The icon and its tag are reset from the stored favorites on each bind, because a
        // recycled holder still shows the icon of the row it held before.
        if (holder.isFavorite(video)) {
            holder.favoriteIcon.setImageResource(R.drawable.redheart);
            holder.favoriteIcon.setTag("red");
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.greyheart);
            holder.favoriteIcon.setTag("grey");
        }

        holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterstitialAdHelper.showInterstitialIfNeeded(context);
                    // The "already added" toast needs both conditions: the video is in the store
                    // and the tag is "red". If either is false, the video is stored again and the
                    // heart turns red.
                    if (holder.isFavorite(video) && holder.favoriteIcon.getTag().toString().equalsIgnoreCase("red")) {
                        Toast.makeText(context, "Video Already added Favorite", Toast.LENGTH_SHORT).show();
                    } else {
                        favorites.addFavorite(context, video);
                        holder.favoriteIcon.setImageResource(R.drawable.redheart);
                        holder.favoriteIcon.setTag("red");
                        Toast.makeText(context, "Video Added to Favorites", Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }

    /**
     * Two items count as the same video when their names are equal. video1 must have a non-null
     * name, since equals is called on it.
     */
    public boolean isSameVideo(VideoItem video1, VideoItem video2) {
        return video1.getName().equals(video2.getName());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        ImageView favoriteIcon;
        AdView adView;

        /**
         * Looks up the row's views once per holder. It starts a banner ad load for every holder,
         * whether or not its row later makes the ad view visible.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.videonametv);
            Typeface font = Typeface.createFromAsset(context.getAssets(),"ralewayboldfont.ttf");
            title.setTypeface(font);
            thumbnail = (ImageView) itemView.findViewById(R.id.videothumbnailimgiv);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.addtofavorites);

            adView = (AdView) itemView.findViewById(R.id.adViewad);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            adView.loadAd(adRequest);


        }


        /**
         * Fetches the full favorites list from the store on every call and scans it in order. A
         * null list, an empty list or no name match all return false.
         */
        public boolean isFavorite(VideoItem video) {
            boolean isFav = false;
            List<VideoItem> favs = favorites.getFavorites(context);

            if (favs != null) {
                for (VideoItem fav : favs) {
                    if (isSameVideo(fav, video)) {
                        Log.d("Check", fav.getName()+"");
                        isFav = true;
                        break;
                    }
                }
            }


            return isFav;
        }
    }
}
