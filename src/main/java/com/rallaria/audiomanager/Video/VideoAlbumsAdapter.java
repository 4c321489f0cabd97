/*
 * Shows video thumbnails in a grid and toggles each item's selection on tap. Selection is stored
 * on each MediaItem as its tick visibility. The selected count and the all-selected flag live on
 * the owning VideoAlbumsActivity, which this adapter updates and then asks to refresh its title.
 * The adapter keeps the caller's list itself rather than a copy, so both sides see the same items.
 */
package com.rallaria.audiomanager.Video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import o3.MediaItem;

public class VideoAlbumsAdapter extends RecyclerView.Adapter {
    VideoAlbumsActivity activity;
    ArrayList items;

    public class VideoAlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage, tickImage;

        public VideoAlbumViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ivAlbumGridActivityVideoRawThumb);
            tickImage = itemView.findViewById(R.id.ivAlbumGridActivityVideoRawTick);
        }
    }

    public VideoAlbumsAdapter(VideoAlbumsActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Items are read at getBindingAdapterPosition rather than at the position argument. The click
     * listener closes over the holder, so a tap acts on whichever item the holder shows at that
     * moment.
     */
    public void bindItem(final VideoAlbumViewHolder holder, int position) {

        // a visible tick marks a selected item
        if (((MediaItem) this.items.get(holder.getBindingAdapterPosition())).getTickVisibility() == View.VISIBLE) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }

        String mediaUrl = ((MediaItem) this.items.get(holder.getBindingAdapterPosition())).getPath();
        // Glide loads the file path into the thumbnail, cropped to fill the cell, and shows the
        // loading drawable until the image is ready.
        Glide.with(activity).load(mediaUrl).centerCrop().placeholder(R.drawable.loading).into(holder.thumbImage);

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the holder has no adapter position, such as during a
                // removal, because items.get(-1) would throw.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Selecting adds one to the count and sets allSelected once every item is ticked.
                // With 5 items and 4 ticked, the fifth tap makes the count 5 and sets the flag.
                // Unselecting always clears allSelected.
                if (((MediaItem) items.get(holder.getBindingAdapterPosition())).getTickVisibility() == View.GONE) {
                    ((MediaItem) items.get(holder.getBindingAdapterPosition())).setTickVisibility(View.VISIBLE);
                    activity.selectedCount = activity.selectedCount + 1;
                    activity.updateTitle();
                    notifyItemChanged(holder.getBindingAdapterPosition());
                    if (items.size() == activity.selectedCount) {
                        activity.allSelected = true;
                    }
                } else {
                    ((MediaItem) items.get(holder.getBindingAdapterPosition())).setTickVisibility(View.GONE);
                    notifyItemChanged(holder.getBindingAdapterPosition());
                    activity.selectedCount = activity.selectedCount - 1;
                    activity.updateTitle();
                    activity.allSelected = false;
                }
            }
        });
    }

    @Override
    public VideoAlbumsAdapter.VideoAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_album_grid_video, parent, false);
        return new VideoAlbumsAdapter.VideoAlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VideoAlbumsAdapter.VideoAlbumViewHolder) holder, position);
    }
}
