/*
 * Lists favorite videos, each with a thumbnail, a title and a red heart. Tapping a thumbnail opens
 * the video screen with the whole VideoItem serialized under "VideosResult". Tapping the heart
 * removes the item through FavoritesStore, empties the list, finishes the hosting activity and
 * starts a new FavoriteActivity. The heart path casts the context to Activity, so the adapter has
 * to be built with an Activity.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.FavoriteActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.VideoViewActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.FavoritesStore;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.util.ArrayList;

public class FavoriteVideoAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating, fonts, Glide and starting activities; the heart handler also casts it to
     * Activity to finish it.
     */
    Context context;
    private ArrayList<VideoItem> videos;
    FavoritesStore favoritesManager = new FavoritesStore();

    public FavoriteVideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
    }

    public FavoriteViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the adapter's context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the row.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_video_fav ,viewGroup,false);
        return new FavoriteViewHolder(v);
    }

    /**
     * Every holder starts with a red heart tagged "red", since each item here is a favorite; the
     * heart handler tests that tag, not the image.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        ImageView heartButton;
        ImageView thumbnail;
        TextView titleView;
        Typeface typeface;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            heartButton = (ImageView) itemView.findViewById(R.id.listmore);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            titleView = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            heartButton.setImageResource(R.drawable.redheart);
            heartButton.setTag("red");
            // The font file is read from assets again for each holder created.
            typeface = Typeface.createFromAsset(context.getAssets() , "ralewayboldfont.ttf");
            titleView.setTypeface(typeface);
        }
    }

    public void bindHolder(final FavoriteViewHolder holder, final int position) {
        final VideoItem item = videos.get(position);

        // The demo1 placeholder shows until the thumbnail at the URL loads.
        Glide.with(context).load(item.getThumbnailUrl()).placeholder(R.drawable.demo1).into(holder.thumbnail);
        holder.titleView.setText(item.getTitle());

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(context);
                Intent intent = new Intent(context, VideoViewActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires VideoItem to be Serializable; the item is read again
                // from the list by position when the tap happens.
                bundle.putSerializable("VideosResult", videos.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removing a favorite reopens the favorites screen so the list is rebuilt
                if (holder.heartButton.getTag().toString().equalsIgnoreCase("red")) {
                    InterstitialAdHelper.showInterstitialIfNeeded(context);
                    // The store is given both the item and its list position.
                    favoritesManager.removeFavorite(context, videos.get(position) , position);
                    // After removal the tag is "grey", so another tap on this heart fails the
                    // "red" check and does nothing.
                    holder.heartButton.setTag("grey");
                    holder.heartButton.setImageResource(R.drawable.greyheart);
                    // Empties the caller's list before this activity closes and a fresh one is
                    // started.
                    videos.clear();
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, FavoriteActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((FavoriteViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this throws.
        return videos.size();
    }
}
