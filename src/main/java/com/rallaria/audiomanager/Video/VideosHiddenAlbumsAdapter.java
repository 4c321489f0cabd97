/*
 * RecyclerView adapter that shows VideoItem thumbnails in a grid, loaded with Glide, with a tick
 * on each selected item. A tap goes to ItemClickListener. A long press toggles selection and
 * starts selection mode. Selection is stored in each item's visibility field, the count lives in
 * the activity's selectedCount, and ItemClickListener reads and clears selectionMode.
 */
package com.rallaria.audiomanager.Video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import java.util.ArrayList;

import model.VideoItem;

import com.bumptech.glide.Glide;

public class VideosHiddenAlbumsAdapter extends RecyclerView.Adapter 
{
    VideosHiddenActivity activity;
    ArrayList<VideoItem> items;
    boolean selectionMode;

    public  void bindAlbum(final AlbumViewHolder holder, final int position) {
        // The item is looked up by the holder's current binding position, not the position
        // argument.
        if(items.get(holder.getBindingAdapterPosition()).getVisibility()==View.VISIBLE){
            holder.tick.setVisibility(View.VISIBLE);
        }else{
            holder.tick.setVisibility(View.GONE);
        }
        Glide.with(activity).load(items.get(holder.getBindingAdapterPosition()).getUri()).centerCrop().placeholder(R.drawable.loading).into(holder.thumb);
        // A new listener is made on each bind, and it reads the holder's position at tap time, so
        // a recycled holder acts on the item it now shows.
        holder.thumb.setOnClickListener(new ItemClickListener(this, holder));      
        holder.thumb.setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View view)
            {
                // Returning true consumes the long press even when the holder is unbound, so no
                // tap follows.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return true;
                if (items.get(holder.getBindingAdapterPosition()).getVisibility() == View.GONE)
                {
                    items.get(holder.getBindingAdapterPosition()).setVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    // Long-pressing an unselected item turns selection mode on, whether or not it
                    // was already on.
                    selectionMode = true;
                    activity.updateTitle();
                    activity.enterSelectionMode();
                }
                else
                {
                    items.get(holder.getBindingAdapterPosition()).setVisibility(View.GONE);
                    activity.selectedCount--;
                    activity.updateTitle();
                    // Deselecting the last item leaves selection mode.
                    if (activity.selectedCount == 0)
                    {
                        activity.exitSelectionMode();
                        selectionMode = false;
                    }                  
                }
                notifyItemChanged(holder.getBindingAdapterPosition());
                return true;
            }
        });
    }
    public void setItems(ArrayList items) {
        // The contents are copied into the adapter's own list, so later changes to the caller's
        // list do not show until setItems is called again.
        if (this.items == null)
            this.items = new ArrayList();
        else
            this.items.clear();

        this.items.addAll(items);
		
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }
    /**
     * Only the adapter flag changes here, and the activity is not told.
     */
    public void exitSelectionMode() {
        selectionMode = false;
    }
    public void enterSelectionMode() {
        selectionMode = true;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params,
        // while RecyclerView itself adds the view.
        View v = activity.getLayoutInflater().inflate(R.layout.raw_videos_hidden_albums_grid, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAlbum((AlbumViewHolder) holder, position);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumb, tick;
        public AlbumViewHolder(View v)
        {
            super(v);
            thumb = v.findViewById(R.id.ivVideosHiddenGridAlbumsRawThumb);
            tick = v.findViewById(R.id.ivVideosHiddenGridAlbumsRawTick);
        }
    }
    public VideosHiddenAlbumsAdapter(VideosHiddenActivity activity) {
        this.activity = activity;
        items = new ArrayList();
    }
}
