/*
 * Shows saved video files as rows with a thumbnail and a name, with no selection mode. Rows with a
 * null path are left without content or a click handler. A tap opens DownloadsMediaPlayerActivity
 * with the same extras DownloadsAdapter sends. The played path is recorded both in this class's
 * static lastPlayedPath and in DownloadsAdapter's.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.DownloadsMediaPlayerActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list, read by position on bind and again on each tap.
     */
    ArrayList<DownloadItem> items;
    private Context context;
    /**
     * Passed through unchanged as the "type" extra.
     */
    int type ;
    /**
     * Static; set on each tap before the player starts.
     */
    public static String lastPlayedPath;
    public SavedVideosAdapter(Context context, ArrayList<DownloadItem> items, int type) {
        this.context = context ;
        this.type = type ;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public SavedViewHolder createHolder(ViewGroup view,int i) {
        View v = LayoutInflater.from(view.getContext())
                .inflate(R.layout.custom_row_recyclerforfragment, view, false);

        return new SavedViewHolder(v);
    }

    public class SavedViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail ;
        TextView nameView ;

        public SavedViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.savedvideonametv);
            // Bold font for a new holder; bindHolder replaces it with ralewayfont.ttf on every
            // bind of a non-null path.
            Typeface typeface = Typeface.createFromAsset(context.getAssets() ,"ralewayboldfont.ttf");
            nameView.setTypeface(typeface);
        }
    }

    public void bindHolder(final SavedViewHolder holder, final int position) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets() ,"ralewayfont.ttf");
        DownloadItem item = items.get(position);
        String filepath = item.getPath();
        // A null path is logged as "null", so the null check below is reached.
        Log.e("file path in adapter " + position+ "  " ,  "" + filepath);
        if (filepath != null) {
            // Loads the thumbnail from the local file through Glide.
            Glide.with(context).load(new File(filepath)).into(holder.thumbnail);
            holder.nameView.setTypeface(typeface);
            holder.nameView.setText(item.getName());
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAdHelper.showInterstitialIfNeeded(context);
                    Intent intent = new Intent(context, DownloadsMediaPlayerActivity.class);
                    intent.putExtra("type", type);
                    // Path and name are read again from the list at tap time, using the position
                    // captured at bind.
                    intent.putExtra("Vplay", items.get(position).getPath());
                    intent.putExtra("VideoName", items.get(position).getName());
                    lastPlayedPath = items.get(position).getPath();
                    // The player's share buttons read DownloadsAdapter.lastPlayedPath.
                    DownloadsAdapter.lastPlayedPath = lastPlayedPath;
                    context.startActivity(intent);
                }
            });
            Log.e("position of recycler view",""+ position );

        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SavedViewHolder.
        bindHolder((SavedViewHolder) holder,position);
    }
}
