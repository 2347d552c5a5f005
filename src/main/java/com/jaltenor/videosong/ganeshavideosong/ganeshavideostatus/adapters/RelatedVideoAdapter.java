/*
 * Shows related videos as rows with a title and thumbnail. A tap does not open anything itself; it
 * reports the position to an optional listener after the interstitial helper runs. The list is
 * kept in a static field, so the most recently built adapter decides what every instance shows and
 * counts.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.VideoItem;

import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Static: each constructor call replaces it, so two live adapters would both read the newest
     * list.
     */
    public static List<VideoItem> videoList;
    /**
     * May stay null; taps are then ignored after the ad helper runs.
     */
    public RelatedItemClickListener listener;

    public RelatedVideoAdapter(Context context, List<VideoItem> videoList) {
        this.videoList = videoList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public RelatedViewHolder createHolder(ViewGroup view ,int i) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.row_item_related ,view, false);
        return new RelatedViewHolder(v);
    }

    public class RelatedViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView thumbnail;

        public RelatedViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.videonametv);
            // bindHolder sets the title typeface again from ralewayfont.ttf on every bind,
            // replacing this bold one.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),"ralewayboldfont.ttf");
            titleView.setTypeface(typeface);
            thumbnail = (ImageView) itemView.findViewById(R.id.videothumbnailimgiv);
        }
    }

    public void bindHolder(final RelatedViewHolder holder,final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"ralewayfont.ttf");

        final VideoItem item = videoList.get(position);
        // Title and thumbnail URL are read as fields directly, not through getters.
        holder.titleView.setText(item.title);
        holder.titleView.setTypeface(typeface);

        // The demo1 placeholder shows until the thumbnail URL loads.
        Glide.with(context).load(item.thumbnailUrl).placeholder(R.drawable.demo1).into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InterstitialAdHelper.showInterstitialIfNeeded(context);
                if (listener != null) {
                    // Position is the one captured at bind time.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface RelatedItemClickListener {

        void onItemClick(int position);

    }

    public void setListener(RelatedItemClickListener listener) {

        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        // Throws if the static list is null.
        return videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 5 and 10 give type 2; 7 % 5 = 2 gives type 1. The type reaches createHolder
        // as i.
        if (position % 5 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RelatedViewHolder) holder,position);
    }
}
