/*
 * Dialog list adapter that reuses ArrayAdapter's default row and restyles its text: white, with an
 * icon chosen by position and padding between the icon and the text.
 */
package com.rallaria.audiomanager.Video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallaria.audiomanager.R;

class PlayerChooserAdapter extends ArrayAdapter {

	final ItemClickListener listener;

	PlayerChooserAdapter(ItemClickListener clickListener, Context context, int resource, int textViewResourceId, String[] objects)
	{
		super(context, resource, textViewResourceId, objects);
		listener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v = super.getView(position, convertView, parent);
		// This lookup works because ItemClickListener passes android.R.id.text1 as the text view
		// id.
		final TextView tv = v.findViewById(android.R.id.text1);
		tv.setTextColor(Color.WHITE);
		// Row 0 gets the app logo to match its "Audio Manager" label, and every other row gets the
		// other icon.
		if (position == 0)
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_logo, 0, 0, 0);
		}
		else
		{
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.other, 0, 0, 0);
		}
		// 10dp converted to pixels
		tv.setCompoundDrawablePadding((int) (10 * listener.adapter.activity.getResources().getDisplayMetrics().density + 0.5f));

		return v;
	}
}
