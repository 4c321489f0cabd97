/*
 * Lists audio files with name, size and album, and lets the user toggle a selection on each row.
 * The selection is stored on each AudioFile as a View visibility value: VISIBLE means selected and
 * also shows the selector overlay. Each toggle moves the activity's selectedCount by one and
 * refreshes its title. The constructor stores the caller's list reference as given.
 */
package com.rallaria.audiomanager.Audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallaria.audiomanager.R;

import model.AudioFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter {

    private ArrayList audioList;
    private AudioListActivity activity;

    public AudioListAdapter(AudioListActivity activity, ArrayList audioList) {
        this.activity = activity;
        this.audioList = audioList;
    }

    public void bindItem(final AudioViewHolder holder, int position) {
        // Items are read by binding position. The audio captured here is the object the click
        // handler changes later.
        final AudioFile audio = (AudioFile) audioList.get(holder.getBindingAdapterPosition());
        holder.nameText.setText(audio.getName());
        File file = new File(audio.getPath());
        holder.sizeText.setText(this.formatSize(file));
        holder.albumText.setText(audio.getAlbum());

        // VISIBLE means selected, and any other value hides the overlay.
        if (((AudioFile) audioList.get(holder.getBindingAdapterPosition())).getVisibility() == View.VISIBLE) {
            holder.selectorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectorLayout.setVisibility(View.GONE);
        }

        // toggles selection and keeps the activity's selected count in step
        holder.rawLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that arrive while the row has no adapter position, such as after removal,
                // are ignored.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;

                if (((AudioFile) audioList.get(holder.getBindingAdapterPosition())).getVisibility() == View.GONE) {
                    audio.setVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    activity.updateTitle();
                } else {
                    audio.setVisibility(View.GONE);

                    activity.selectedCount--;
                    // When the count falls to zero, the title goes back to its default instead of
                    // showing a count.
                    if (activity.selectedCount == 0) {
                        activity.resetTitle();
                    } else {
                        activity.updateTitle();
                    }
                }
                // Rebinding this single row makes the selector overlay follow the new state.
                notifyItemChanged(holder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Uses powers of 1024 and at most two decimals. For example, 512 bytes gives 0.5 KB, and
     * 3,221,225,472 bytes is not below 1,073,741,824, so it gives 3 GB.
     */
    private String formatSize(File file) {
        DecimalFormat DecFormat;
        float bytes;
        String formatted, sizeString;
        bytes = file.length();
        DecFormat = new DecimalFormat();
        DecFormat.setMaximumFractionDigits(2);
        if (bytes < 1024 * 1024) {
            sizeString = DecFormat.format((bytes / 1024));
            formatted = sizeString + " KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            sizeString = DecFormat.format((bytes / 1024 / 1024));
            formatted = sizeString + " MB";
        } else {
            sizeString = DecFormat.format((bytes / 1024 / 1024 / 1024));
            formatted = sizeString + " GB";
        }
        return formatted;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_audio_list, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.audioList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AudioViewHolder) holder, position);
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, sizeText, albumText;
        RelativeLayout rawLayout, selectorLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);
            albumText = itemView.findViewById(R.id.tvAudioAlbum);
            nameText = itemView.findViewById(R.id.tvAudioName);
            sizeText = itemView.findViewById(R.id.tvAudioSize);
            selectorLayout = itemView.findViewById(R.id.rlAudioRawSELECTOR);
            rawLayout = itemView.findViewById(R.id.rlAudioRAW);
        }
    }
}
