/*
 * Handles a tap on one thumbnail in the hidden-videos grid. In selection mode it toggles that
 * item's selected state and keeps the activity's selectedCount and title in step, leaving
 * selection mode when the count reaches zero. Outside selection mode it plays the video using the
 * stored player preference. It reads the adapter's items, activity and selectionMode fields
 * directly.
 */
package com.rallaria.audiomanager.Video;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AdManager;
import app.media.PrefStore;

class ItemClickListener implements View.OnClickListener
{
    final VideosHiddenAlbumsAdapter adapter;
    final VideosHiddenAlbumsAdapter.AlbumViewHolder holder;
    public void onClick(android.view.View view)
    {
        // NO_POSITION means the holder is not bound to an item, so the tap is ignored rather than
        // indexing items with -1.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (adapter.selectionMode)
        {
            // The item's visibility field marks selection: VISIBLE is selected and GONE is not.
            // bindAlbum shows the tick from this field.
            if (adapter.items.get(holder.getBindingAdapterPosition()).getVisibility() == View.GONE)
            {
                adapter.items.get(holder.getBindingAdapterPosition()).setVisibility(View.VISIBLE);
                adapter.activity.selectedCount++;
                adapter.activity.updateTitle();
            }
            else
            {
                adapter.items.get(holder.getBindingAdapterPosition()).setVisibility(View.GONE);
                adapter.activity.selectedCount--;
                adapter.activity.updateTitle();
                if (adapter.activity.selectedCount == 0)
                {
                    adapter.activity.exitSelectionMode();
                    // Both the activity and the adapter flag are reset, so the next tap plays a
                    // video instead of toggling selection.
                    adapter.selectionMode = false;
                }
            }
            // Rebinding only this row refreshes its tick.
            adapter.notifyItemChanged(holder.getBindingAdapterPosition());
        }
        else
        {
			PrefStore prefs = PrefStore.getInstance(adapter.activity);
			// 0 = built-in player, 1 = external player, otherwise ask the user
			if (prefs.getInt(PrefStore.KEY_VIDEOPLAYER, 2) == 0)
			{
				// The built-in player gets the adapter position, not the URI.
				adapter.activity.startActivity(new Intent(adapter.activity, VideoViewActivity.class).putExtra("position", holder.getBindingAdapterPosition()));
			}
			else if (prefs.getInt(PrefStore.KEY_VIDEOPLAYER, 2) == 1)
			{
				try
				{			
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.items.get(holder.getBindingAdapterPosition()).getUri()));	
					intent.setDataAndType(Uri.parse(adapter.items.get(holder.getBindingAdapterPosition()).getUri()), "video/*");
					adapter.activity.startActivity(intent);
				}
				catch (Exception e)
				{
					AdManager.showShortToast(adapter.activity, "No External player found");
					adapter.activity.startActivity(new Intent(adapter.activity, VideoViewActivity.class).putExtra("position", holder.getBindingAdapterPosition()));		
				}
			}
			else
			{
				// The label order matters. Index 0 means the built-in player and index 1 an
				// external one, which PlayerChooserAdapter's icons and PlayerChoiceListener both
				// rely on.
				ArrayAdapter<String> adp= new PlayerChooserAdapter(ItemClickListener.this, adapter.activity, android.R.layout.simple_list_item_1, android.R.id.text1, new String[]{"Audio Manager", "Other Player"});
				AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
				builder.setTitle("Play using");
				// PlayerChoiceListener reads this box when the user picks an entry, to decide
				// whether to save the choice.
				final CheckBox box = new CheckBox(adapter.activity);
				box.setText("Remember my choice");	
				builder.setView(box);

				builder.setAdapter(adp, new PlayerChoiceListener(ItemClickListener.this, box, prefs));
				builder.show();
			}
        }
    }

    ItemClickListener(VideosHiddenAlbumsAdapter albumsAdapter, VideosHiddenAlbumsAdapter.AlbumViewHolder albumViewHolder)
    {
        adapter = albumsAdapter;
        holder = albumViewHolder;
    }  
}
