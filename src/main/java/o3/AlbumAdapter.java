/*
 * Binds the AlbumItem list of a VideoAlbumsActivity to rows inflated from raw_album_list_activity.
 * Each bind looks up the album at the holder's current adapter position, has Glide load its
 * thumbnail centre-cropped, fills the name and count, and sets a click listener. The listener
 * looks the album up again when tapped and passes its bucket id and name to the activity's
 * openAlbum.
 */
package o3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.Video.VideoAlbumsActivity;

import java.util.ArrayList;

import app.gallery.AlbumItem;

/**
 * One row per video album, with a thumbnail, the name and the video count. Tapping a row opens
 * the album in the activity's grid.
 */
public class AlbumAdapter extends RecyclerView.Adapter {
    VideoAlbumsActivity activity;
    /**
     * Held by reference; every element is an AlbumItem.
     */
    ArrayList albums;

    /**
     * The list is not copied, so after the activity changes it, the adapter's notify methods must
     * be called, or the row count and bindings fall out of step.
     */
    public AlbumAdapter(VideoAlbumsActivity activity, ArrayList albums) {
        this.activity = activity;
        this.albums = albums;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView folderName;
        TextView countText;
        ImageView thumb;

        public AlbumViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.rlAlbumsRaw);
            folderName = view.findViewById(R.id.tvAlbumsRawFolderName);
            countText = view.findViewById(R.id.tvAlbumsRawCount);
            thumb = view.findViewById(R.id.ivAlbumsRawThumb);
        }
    }

    public void bind(final AlbumViewHolder holder, int position) {
        AlbumItem album = (AlbumItem) albums.get(holder.getBindingAdapterPosition());
        // The loading drawable shows until Glide finishes, and a recycled ImageView drops the
        // earlier load it was given.
        Glide.with(activity).load(album.getUri()).centerCrop().placeholder(R.drawable.loading).into(holder.thumb);
        holder.folderName.setText(album.getName());
        // The count is stored as text, so "5" is shown as "5 video(s)".
        holder.countText.setText(album.getCount() + " video(s)");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than kept from bind time, so a row that
                // has moved since binding opens the album it now shows.
                AlbumItem clicked = (AlbumItem) albums.get(holder.getBindingAdapterPosition());
                activity.openAlbum(clicked.getBucketId(), clicked.getName());
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(activity.getLayoutInflater().inflate(R.layout.raw_album_list_activity, parent, false));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((AlbumViewHolder) holder, position);
    }
}
