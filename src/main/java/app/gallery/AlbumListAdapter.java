/*
 * Shows a list of albums, one row per AlbumItem, each with a Glide-loaded thumbnail, the album
 * name and an image count. onCreateViewHolder inflates a row and caches its views in an
 * AlbumViewHolder. onBindViewHolder passes that holder to bind, which fills the row and sets a
 * click listener. Tapping a row hands the album's bucket id and name to the activity's openAlbum.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.Image.ImageAlbumsActivity;
import com.rallaria.audiomanager.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public   class AlbumListAdapter extends RecyclerView.Adapter {
    ImageAlbumsActivity activity;
    /**
     * Raw list, so each entry is cast to AlbumItem when read; its size is the row count.
     */
    ArrayList albums;

    public AlbumListAdapter(ImageAlbumsActivity imageActivity, ArrayList albums) {
        this.activity = imageActivity;
        this.albums = albums;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        TextView folderName;
        RelativeLayout layout;
        ImageView thumb;

        public AlbumViewHolder(View view) {
            super(view);
            this.layout = (RelativeLayout) view.findViewById(R.id.rlAlbumsRaw);
            this.folderName = (TextView) view.findViewById(R.id.tvAlbumsRawFolderName);
            this.countText = (TextView) view.findViewById(R.id.tvAlbumsRawCount);
            this.thumb = (ImageView) view.findViewById(R.id.ivAlbumsRawThumb);
        }
    }

    public void bind(final AlbumViewHolder holder, int i) {


        // Finds the item by the holder's current binding position rather than by i.
        // Glide.with(activity) ties the load to the activity's lifecycle, and the loading drawable
        // shows until the image arrives.
        Glide.with(AlbumListAdapter.this.activity).load(((AlbumItem) AlbumListAdapter.this.albums.get(holder.getBindingAdapterPosition())).getUri()).
                centerCrop().placeholder(R.drawable.loading).into(holder.thumb);
        holder.folderName.setText(((AlbumItem) AlbumListAdapter.this.albums.get(holder.getBindingAdapterPosition())).getName());
        // A count of "12" is shown as "12 image(s)".
        holder.countText.setText(((AlbumItem) AlbumListAdapter.this.albums.get(holder.getBindingAdapterPosition())).getCount() + " image(s)");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, so the album sent is the one bound to
                // the row at that moment.
                AlbumListAdapter.this.activity.openAlbum(((AlbumItem) AlbumListAdapter.this.albums.get(holder.getBindingAdapterPosition())).getBucketId(), ((AlbumItem) AlbumListAdapter.this.albums.get(holder.getBindingAdapterPosition())).getName());
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AlbumViewHolder(this.activity.getLayoutInflater().inflate(R.layout.raw_album_list_activity, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bind((AlbumViewHolder) viewHolder, i);
    }
}
