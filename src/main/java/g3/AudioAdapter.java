package g3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.Audio.AudioHiddenActivity;
import com.rallaria.audiomanager.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of a hidden audio folder. Outside selection mode a tap plays the row's file; in selection
 * mode it toggles the row's status between 0 (selected, selector shown) and 8.
 */
public class AudioAdapter extends RecyclerView.Adapter {
    AudioHiddenActivity activity;
    public ArrayList items;
    boolean selectionMode;

    public AudioAdapter(AudioHiddenActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rawLayout;
        RelativeLayout selectorLayout;
        TextView nameText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            rawLayout = itemView.findViewById(R.id.rlAudioRAW);
            selectorLayout = itemView.findViewById(R.id.rlAudioRawSELECTOR);
            nameText = itemView.findViewById(R.id.tvAudioName);
        }
    }

    public void bind(final AudioViewHolder holder, int position) {
        AudioItem item = (AudioItem) items.get(holder.getBindingAdapterPosition());
        // The name is shown without the ".lock" the vault adds.
        String name = new File(item.getPath()).getName();
        if (name.length() > 5 && name.substring(name.length() - 5).equalsIgnoreCase(".lock")) {
            name = name.substring(0, name.length() - 5);
        }
        holder.nameText.setText(name);
        if (item.getStatus() == View.VISIBLE) {
            holder.selectorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectorLayout.setVisibility(View.GONE);
        }
        holder.rawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                if (!selectionMode) {
                    // The whole folder becomes the playlist, starting at the tapped row.
                    activity.playSong(items, position, true);
                    return;
                }
                AudioItem item = (AudioItem) items.get(position);
                if (item.getStatus() == View.GONE) {
                    item.setStatus(View.VISIBLE);
                    activity.selectedCount++;
                } else {
                    item.setStatus(View.GONE);
                    activity.selectedCount--;
                }
                activity.updateTitle();
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(activity.getLayoutInflater().inflate(R.layout.raw_audio_list, parent, false));
    }

    /**
     * Refills the adapter's own list, so the caller may clear the list it passed afterwards.
     */
    public void setItems(ArrayList list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Selection mode: taps toggle selection instead of playing.
     */
    public void showCheckboxes() {
        selectionMode = true;
    }

    public void hideCheckboxes() {
        selectionMode = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((AudioViewHolder) holder, position);
    }
}
