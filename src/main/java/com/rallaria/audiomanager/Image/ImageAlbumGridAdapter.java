package com.rallaria.audiomanager.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import java.util.ArrayList;

import app.gallery.NamedCount;
import com.bumptech.glide.Glide;

/**
 * Grid of the images of one album. Each item's count holds its tick visibility: View.VISIBLE
 * means selected. activity.selectedCount follows the number of ticked items.
 */
public class ImageAlbumGridAdapter extends RecyclerView.Adapter {
    ImageAlbumsActivity activity;
    /**
     * The activity's own list, so a newly opened album shows after notifyDataSetChanged.
     */
    ArrayList<NamedCount> items;

    public class ImageAlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage, tickImage;

        public ImageAlbumViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ivAlbumGridPhotoRawThumb);
            tickImage = itemView.findViewById(R.id.ivAlbumGridPhotoRawTick);
        }
    }

    public ImageAlbumGridAdapter(ImageAlbumsActivity activity, ArrayList<NamedCount> items) {
        this.activity = activity;
        this.items = items;
    }

    public void bindItem(final ImageAlbumViewHolder holder, int position) {
        if (items.get(holder.getBindingAdapterPosition()).getCount() == View.VISIBLE) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.GONE);
        }

        // The name is the image's file path from MediaStore.
        String path = items.get(holder.getBindingAdapterPosition()).getName();
        Glide.with(activity).load(path).centerCrop().placeholder(R.drawable.loading).into(holder.thumbImage);

        // A tap ticks or unticks the image. allSelected turns true once every image is ticked, so
        // the select button then clears the selection.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                NamedCount item = items.get(holder.getBindingAdapterPosition());
                if (item.getCount() == View.GONE) {
                    item.setCount(View.VISIBLE);
                    activity.selectedCount = activity.selectedCount + 1;
                    if (items.size() == activity.selectedCount) {
                        activity.allSelected = true;
                    }
                } else {
                    item.setCount(View.GONE);
                    activity.selectedCount = activity.selectedCount - 1;
                    activity.allSelected = false;
                }
                activity.updateTitle();
                notifyItemChanged(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public ImageAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_album_grid_photo, parent, false);
        return new ImageAlbumViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ImageAlbumViewHolder) holder, position);
    }
}
