package com.rallaria.audiomanager.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rallaria.audiomanager.R;

import java.util.ArrayList;

import app.gallery.HiddenMediaItem;
import com.bumptech.glide.Glide;

/**
 * One page per hidden image. Each page is turned by its item's rotation value (0, 90, 180 or
 * 270 degrees), and a tap on it shows or hides the bars.
 */
public class FullScreenImagePagerAdapter extends PagerAdapter {
    FullScreenImageActivity activity;
    public ArrayList items;

    public FullScreenImagePagerAdapter(FullScreenImageActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
    }

    /**
     * Copies the given items, so the caller can clear its own list afterwards.
     */
    public void setItems(ArrayList list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.raw_full_screen_image, container, false);
        // The image is the first child of the page; no view id names it.
        ImageView imageView = (ImageView) ((ViewGroup) view).getChildAt(0);
        HiddenMediaItem item = (HiddenMediaItem) items.get(position);
        imageView.setRotation(item.getRotation());
        Glide.with(activity).load(item.getPath()).placeholder(R.drawable.loading).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleFullScreen();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a rotation or a removed item shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
