package com.rallaria.audiomanager.Image;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

/**
 * One cell per hidden image folder, showing its newest image, its name and how many files it
 * holds. A tap opens the folder's grid.
 */
public class ImageFoldersAdapter extends RecyclerView.Adapter {
    ImageFoldersActivity activity;
    ArrayList<File> folders = new ArrayList<>();

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.ivPhotoVideoFoldersRawThumb);
            nameText = itemView.findViewById(R.id.tvPhotoVideoFoldersRawFoldeName);
        }
    }

    public ImageFoldersAdapter(ImageFoldersActivity activity) {
        this.activity = activity;
    }

    public void bindItem(final FolderViewHolder holder, int position) {
        // Holders are not reused, so a picture can't carry over to an empty folder's cell.
        holder.setIsRecyclable(false);
        File folder = folders.get(holder.getBindingAdapterPosition());
        // Counts the direct entries, e.g. "Trips • 12". A folder that can't be listed counts 0.
        File[] files = folder.listFiles();
        int count = files == null ? 0 : files.length;
        holder.nameText.setText(folder.getName() + " \u2022 " + count);
        // An empty folder keeps the layout's folder picture.
        File newest = null;
        for (int i = 0; i < count; i++) {
            if (newest == null || files[i].lastModified() > newest.lastModified()) {
                newest = files[i];
            }
        }
        if (newest != null) {
            Glide.with(activity).load(newest.getAbsolutePath()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbImage);
        }

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, ImageHiddenActivity.class)
                        .putExtra("folderPath", folders.get(holder.getBindingAdapterPosition()).getAbsolutePath()));
            }
        });
    }

    /**
     * Copies the folders into the adapter's own list.
     */
    public void setFolders(ArrayList<File> items) {
        folders.clear();
        folders.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_photo_video_folders, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FolderViewHolder) holder, position);
    }
}
