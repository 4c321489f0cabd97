// Stand-in for the GuideView showcase library, which cannot be had here: a dark overlay over the
// whole window with a centred title and message, made by its Builder.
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

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

/**
 * Draws a dim overlay with the title and message centred over the whole window and leaves the
 * target view unmarked, unlike the library, which highlights the target and places the message
 * beside it.
 */
public class GuideView extends FrameLayout {

    private static final int BACKGROUND_COLOR = 0xB3000000;

    private final DismissType dismissType;
    private final View targetView;

    public GuideView(Context context, String title, String contentText, DismissType dismissType, View targetView) {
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
    public void show() {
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
                && (dismissType != DismissType.targetView || isOnTarget(event))) {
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

    /** The builder of a guide. */
    public static class Builder {

        private final Context context;
        private String title;
        private String contentText;
        private DismissType dismissType;
        private View targetView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the title. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Sets the content text. */
        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /** Sets the gravity; the only one there is, center, is what the guide always uses. */
        public Builder setGravity(smartdevelop.ir.eram.showcaseviewlib.config.Gravity gravity) {
            // The argument is ignored in this stub, whereas the library uses the gravity to place
            // the message.
            return this;
        }

        /** Sets the dismiss type. */
        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        /** Sets the target view. */
        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        /** Builds the guide. */
        public GuideView build() {
            return new GuideView(context, title, contentText, dismissType, targetView);
        }
    }
}
