// Stand-in for the GuideView showcase library, which cannot be had here: a dark overlay over the
// whole window with a centred title and message.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.b_2.d_2;

public class GuideView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xB3000000;

    private final d_2 dismissType;
    private final View targetView;

    public GuideView(Context context, String title, String contentText, d_2 dismissType, View targetView) {
        super(context);
        this.dismissType = dismissType;
        this.targetView = targetView;
        setBackgroundColor(BACKGROUND_COLOR);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        message.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(contentText);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.CENTER);
        message.addView(contentView);

        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the guide over the activity's window. */
    public void j() {
        if (getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Consumes every touch; a tap that the dismiss type accepts removes the guide. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null
                && (dismissType != d_2.targetView || isOnTarget(event))) {
            ((ViewGroup) getParent()).removeView(this);
        }
        return true;
    }

    private boolean isOnTarget(MotionEvent event) {
        if (targetView == null) {
            return true;
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
