/*
 * Shows downloaded video files as thumbnails loaded from local paths and adds a checkbox selection
 * mode. A long press on a thumbnail turns on selection mode: it shows the checkboxes on every row,
 * checks that row's item and reports the position to the registered listener. hideCheckboxes turns
 * selection mode off and clears every check. The checked state lives in each DownloadItem of the
 * caller's list. The adapter changes it by swapping in new items, not by editing the old ones.
 * Outside selection mode, a tap opens the player for that file and records its path in the static
 * lastPlayedPath.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.DownloadsMediaPlayerActivity;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.InterstitialAdHelper;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities.SmoothCheckBox;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.models.DownloadItem;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list is held here, so the caller sees the replacement items written by
     * toggleAll, selectItem, hideCheckboxes and the checkbox listener.
     */
    ArrayList<DownloadItem> items;
    private Context context;
    /**
     * Passed through unchanged as the "type" extra when the player is opened.
     */
    int type ;
    /**
     * Static, so the path survives across adapter instances; it is set on each tap that opens the
     * player, before the activity starts.
     */
    public static String lastPlayedPath;
    /**
     * Stays null until setListener is called; a null listener on long press is caught by the try
     * block there.
     */
    ItemClickListener listener ;
    /**
     * One value shared by all rows: GONE at first, VISIBLE after a long press, GONE again after
     * hideCheckboxes. It also decides whether a tap toggles the checkbox or opens the player.
     */
    int checkboxVisibility = View.GONE;
    public interface ItemClickListener {
        void onItemClick(int position);
    }
    public DownloadsAdapter(Context context,ArrayList<DownloadItem> items,int type) {
        this.context = context ;
        this.type = type ;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Every row uses the same layout; attachToRoot is false because RecyclerView attaches the view
     * itself.
     */
    public DownloadViewHolder createHolder(ViewGroup view,int i) {
        View v = LayoutInflater.from(view.getContext())
                .inflate(R.layout.custom_row_recycler, view, false);
        return new DownloadViewHolder(v);
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail ;
        SmoothCheckBox checkBox ;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.chkbox);
        }
    }
    // unchecks everything when all items are checked, otherwise checks everything
    public void toggleAll(){
        DownloadItem item;
        // Example: 3 of 4 checked gives 3 != 4, so all four become checked; 4 of 4 unchecks all.
        // An empty list gives 0 == 0 and loops over nothing.
        int checkedCount = 0 ;
        for (int i = 0 ;i < items.size();i++){
            if (items.get(i).isChecked()) checkedCount++;
        }
        if (checkedCount == items.size()) {
            // Items are replaced with new objects that copy the path and the name, as in
            // hideCheckboxes.
            for (int i = 0; i < items.size(); i++) {
                item = new DownloadItem();
                item.setPath(items.get(i).getPath());
                item.setName(items.get(i).getName());
                item.setChecked(false);
                items.set(i, item);
            }
        } else for (int i = 0 ;i < items.size();i++) {
            item = new DownloadItem();
            item.setPath(items.get(i).getPath());
            item.setName(items.get(i).getName());
            item.setChecked(true);
            items.set(i,item);
        }
        // Rebinds every row so each checkbox shows its item's new flag.
        notifyDataSetChanged();
    }
    /**
     * Sets the shared visibility for all rows but checks only the item at position; the other
     * items keep their flags. An out-of-range position throws from the list.
     */
    public void selectItem(int position , int checkboxVisibility){
        this.checkboxVisibility = checkboxVisibility ;
        DownloadItem item ;
        item = new DownloadItem();
        item.setPath(items.get(position).getPath());
        item.setName(items.get(position).getName());
        item.setChecked(true);
        items.set(position,item);
        notifyDataSetChanged();
    }
    public void bindHolder(final DownloadViewHolder holder, final int position) {
        DownloadItem item = items.get(position);
        String filepath = item.getPath();
        Log.e("file path in adapter " + position+ "  " ,  "" + filepath);
        boolean checked = item.isChecked() ;
        // Nothing below runs when the item has no path.
        if (filepath != null) {
            Glide.with(context).load(new File(filepath)).into(holder.thumbnail);
            holder.checkBox.setVisibility(checkboxVisibility);
            holder.checkBox.setChecked(checked);
            holder.checkBox.setTag(filepath);
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    InterstitialAdHelper.showInterstitialIfNeeded(context);
                    // Any exception from selectItem or the listener, including a null listener, is
                    // logged and dropped. The long press still returns true, so it counts as
                    // consumed and no click follows.
                    try{
                        selectItem(position,View.VISIBLE);
                        listener.onItemClick(position);
                    } catch (Exception e){
                        Log.e("Exception in filemodel arrat list","");
                    }
                    return true;
                }
            });
            // The change listener is attached only in selection mode. It writes a replacement item
            // with the new checked value into the list without notifying, because the checkbox
            // already shows that state.
            if (checkboxVisibility == View.VISIBLE) {
                holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        DownloadItem checkedItem = new DownloadItem();
                        checkedItem.setPath(items.get(position).getPath());
                        checkedItem.setName(items.get(position).getName());
                        if (isChecked) {
                            checkedItem.setChecked(true);
                            items.set(position,checkedItem);
                            Log.e("checkbox change listener if","called");
                        } else {
                            checkedItem.setChecked(false);
                            items.set(position,checkedItem);
                            Log.e("checkbox change listener else","called");
                        }
                    }
                });
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAdHelper.showInterstitialIfNeeded(context);
                    // In selection mode a tap flips the checkbox instead of opening the player.
                    if (checkboxVisibility == View.VISIBLE) {
                        if (holder.checkBox.isChecked())
                            holder.checkBox.setChecked(false);
                        else holder.checkBox.setChecked(true);
                    }
                    else {
                        Intent intent = new Intent(context, DownloadsMediaPlayerActivity.class);
                        // Same extra keys as SavedVideosAdapter sends to the same player.
                        intent.putExtra("type", type);
                        intent.putExtra("Vplay", items.get(position).getPath());
                        intent.putExtra("VideoName", items.get(position).getName());
                        lastPlayedPath = items.get(position).getPath();
                        context.startActivity(intent);
                    }
                }
            });
            Log.e("position of recycler view",""+ position );

        }
    }
    /**
     * Must be called before a long press for the selected position to reach the caller.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener ;
    }

    public void hideCheckboxes() {
        DownloadItem item ;
        // Set before the notify below, so the rebind hides every checkbox.
        checkboxVisibility = View.GONE;
        for (int i = 0 ;i < items.size();i++){
            item = new DownloadItem();
            item.setPath(items.get(i).getPath());
            item.setName(items.get(i).getName());
            item.setChecked(false);
            items.set(i,item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DownloadViewHolder.
        bindHolder((DownloadViewHolder) holder,position);
    }
}
