/*
 * Shows hidden media as a grid of thumbnails that can be selected. Each HiddenMediaItem keeps its
 * selection state in its visibility field, and the activity's selectedCount holds how many are
 * selected. A long press toggles an item; selecting one turns on selectionMode and calls the
 * activity's enterSelectionMode, and while the mode is on a tap toggles instead of opening. Every
 * toggle changes selectedCount, refreshes the title and rebinds the cell so the tick follows the
 * new state. When the count drops to zero, the mode is turned off on both the activity and the
 * adapter. Outside the mode a tap opens the item full screen.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.Image.ImageHiddenActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class HiddenMediaAdapter extends RecyclerView.Adapter {
    ImageHiddenActivity activity;
    /**
     * Public, and refilled in place by setItems; each entry is cast to HiddenMediaItem when read.
     */
    public ArrayList items;
    /**
     * True from the first long-press selection until selectedCount returns to zero or
     * exitSelectionMode is called.
     */
    boolean selectionMode;

    public HiddenMediaAdapter(ImageHiddenActivity imageHiddenActivity) {
        this.activity = imageHiddenActivity;
        this.items = new ArrayList();
    }

    public class HiddenViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageView tick;
        ImageView video;

        public HiddenViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.ivPhotosHiddenGridAlbumsRawThumb);
            this.tick = (ImageView) view.findViewById(R.id.ivPhotosHiddenGridAlbumsRawTick);
            this.video = (ImageView) view.findViewById(R.id.ivPhotosHiddenGridAlbumsRawVideo);
        }
    }

    public void bind(final HiddenViewHolder holder, int i) {


        // Any value other than View.VISIBLE hides the tick, so an item built with some other value
        // is shown as unselected.
        if (((HiddenMediaItem) this.items.get(holder.getBindingAdapterPosition())).getVisibility() == View.VISIBLE) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }
        // Data is looked up by the holder's current binding position rather than by i.
        String path = ((HiddenMediaItem) this.items.get(holder.getBindingAdapterPosition())).getPath();
        Glide.with(this.activity).load(path).centerCrop().placeholder(R.drawable.loading).into(holder.thumb);
        // Matches only the ending letters, all lowercase or all uppercase, with no dot required:
        // "a.mp4" and "a.MP4" get the video badge, "a.Mp4" does not.
        if (path.endsWith("3gp")|| path.endsWith("3GP")
                || path.endsWith("FLV")|| path.endsWith("flv")
                || path.endsWith("MOV")|| path.endsWith("mov")
                || path.endsWith("MPEG")|| path.endsWith("mpeg")
                || path.endsWith("MP4")|| path.endsWith("mp4")
                || path.endsWith("MKV")|| path.endsWith("mkv")
                || path.endsWith("WEBM")|| path.endsWith("webm")
                || path.endsWith("AVI")|| path.endsWith("avi")) {
            holder.video.setVisibility(View.VISIBLE);
        } else {
            holder.video.setVisibility(View.GONE);
        }
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // ignored.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (HiddenMediaAdapter.this.selectionMode) {
                    // Any value other than View.GONE falls to the deselect branch, which
                    // decrements selectedCount.
                    if (((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).getVisibility() == View.GONE) {
                        ((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).setVisibility(View.VISIBLE);
                        // selectedCount lives on the activity, so the tap and long-press paths
                        // both update the same total that updateTitle shows.
                        HiddenMediaAdapter.this.activity.selectedCount++;
                        HiddenMediaAdapter.this.activity.updateTitle();
                    } else {
                        ((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).setVisibility(View.GONE);
                        HiddenMediaAdapter.this.activity.selectedCount--;
                        HiddenMediaAdapter.this.activity.updateTitle();
                        if (HiddenMediaAdapter.this.activity.selectedCount == 0) {
                            HiddenMediaAdapter.this.activity.exitSelectionMode();
                            HiddenMediaAdapter.this.selectionMode = false;
                        }
                    }
                    // Rebinding the cell makes bind show or hide the tick to match the new
                    // visibility value.
                    HiddenMediaAdapter.this.notifyItemChanged(holder.getBindingAdapterPosition());
                    return;
                }
                // Passes the position and the item's folder; for example, "/x/y/a.jpg" gives
                // "/x/y".
                HiddenMediaAdapter.this.activity.openFullScreen(holder.getBindingAdapterPosition(), new File(((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).getPath()).getParent());
            }
        });
        holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return true;
                // A long press toggles even when selection mode is off, so the first long press
                // selects the item and starts the mode.
                if (((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).getVisibility() == View.GONE) {
                    ((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).setVisibility(View.VISIBLE);
                    HiddenMediaAdapter.this.activity.selectedCount++;
                    HiddenMediaAdapter.this.selectionMode = true;
                    HiddenMediaAdapter.this.activity.updateTitle();
                    HiddenMediaAdapter.this.activity.enterSelectionMode();
                } else {
                    ((HiddenMediaItem) HiddenMediaAdapter.this.items.get(holder.getBindingAdapterPosition())).setVisibility(View.GONE);
                    HiddenMediaAdapter.this.activity.selectedCount--;
                    HiddenMediaAdapter.this.activity.updateTitle();
                    if (HiddenMediaAdapter.this.activity.selectedCount == 0) {
                        HiddenMediaAdapter.this.activity.exitSelectionMode();
                        HiddenMediaAdapter.this.selectionMode = false;
                    }
                }
                HiddenMediaAdapter.this.notifyItemChanged(holder.getBindingAdapterPosition());
                // Returning true consumes the long press, so no click is delivered for the same
                // gesture.
                return true;
            }
        });
    }

    @Override
    public HiddenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        return new HiddenViewHolder(this.activity.getLayoutInflater().inflate(R.layout.raw_photos_hidden_albums_grid, viewGroup, false));
    }

    /**
     * Copies the given entries into the existing list, or into a new one if the list is null, then
     * redraws every cell.
     */
    public void setItems(ArrayList arrayList) {
        if (this.items == null) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public void exitSelectionMode() {
        this.selectionMode = false;
    }

    public void enterSelectionMode() {
        this.selectionMode = true;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is its own view type, so RecyclerView reuses a cell only for the same
        // position.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bind((HiddenViewHolder) viewHolder, i);
    }
}
