/*
 * Acts on the entry picked in the "Play using" dialog. If the box is checked it first saves the
 * choice, then opens the video the way ItemClickListener does. It finds the item through the
 * listener's adapter and holder.
 */
package com.rallaria.audiomanager.Video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import app.media.AdManager;
import app.media.PrefStore;

class PlayerChoiceListener implements DialogInterface.OnClickListener {

	final ItemClickListener listener;
	final CheckBox box;
	final PrefStore prefs;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Index 0 is the built-in player, and every other index takes the external branch.
		if (which == 0)
		{
			if (box.isChecked())
			{
				// A saved 0 or 1 means later taps skip the dialog, because ItemClickListener only
				// shows it for other values.
				prefs.putInt(PrefStore.KEY_VIDEOPLAYER, 0);
			}
			listener.adapter.activity.startActivity(new Intent(listener.adapter.activity, VideoViewActivity.class).putExtra("position", listener.holder.getBindingAdapterPosition()));
		}
		else
		{
			if (box.isChecked())
			{
				// The choice is saved before the launch is tried, so if no external player exists
				// it stays saved. Later taps then try external first and fall back each time.
				prefs.putInt(PrefStore.KEY_VIDEOPLAYER, 1);
			}
			try
			{

				Intent intent = new Intent(Intent.ACTION_VIEW,
										   Uri.parse(listener.adapter.items.get(listener.holder.getBindingAdapterPosition()).getUri()));

				intent.setDataAndType(Uri.parse(listener.adapter.items.get(listener.holder.getBindingAdapterPosition()).getUri()), "video/*");
				listener.adapter.activity.startActivity(intent);
			}

			catch (Exception e)
			{
				AdManager.showShortToast(listener.adapter.activity, "No External player found");
				listener.adapter.activity.startActivity(new Intent(listener.adapter.activity, VideoViewActivity.class).putExtra("position", listener.holder.getBindingAdapterPosition()));		

			}
		}
	}

	PlayerChoiceListener(ItemClickListener listener, CheckBox cBox, PrefStore prefStore) {
		this.listener = listener;
		box = cBox;
		prefs = prefStore;
	}
}
