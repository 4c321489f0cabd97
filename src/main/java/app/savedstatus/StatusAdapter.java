package app.savedstatus;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rallaria.audiomanager.R;
import com.rallaria.audiomanager.StatusSaver.StatusSaverFullScreenActivity;
import com.rallaria.audiomanager.StatusSaver.StatusVideoPlayActivity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

/**
 * One page per status. Each page is turned by its item's rotation, and a video's page shows a
 * play icon that opens StatusVideoPlayActivity with the file's path in "videofilename".
 */
public class StatusAdapter extends PagerAdapter {
    StatusSaverFullScreenActivity activity;
    public ArrayList<StatusItem> items;

    public StatusAdapter(StatusSaverFullScreenActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<StatusItem>();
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
        ImageView playButton = (ImageView) view.findViewById(R.id.ivRawFullScreenImagePlayVideo);
        final StatusItem item = items.get(position);
        imageView.setRotation(item.getRotation());
        Glide.with(activity).load(item.getPath()).placeholder(R.drawable.loading).into(imageView);
        // A type of 0 (View.VISIBLE) marks a video.
        if (item.getType() == View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, StatusVideoPlayActivity.class).putExtra("videofilename", item.getPath()));
                }
            });
        } else {
            playButton.setVisibility(View.GONE);
        }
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
