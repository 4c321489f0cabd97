/*
 * A Scroller whose startScroll calls run for a scaled duration, so callers can slow down or speed
 * up animated scrolls.
 */
package app.media;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double speedFactor;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.speedFactor = 1.0d;
    }

    public void setSpeedFactor(double factor) {
        this.speedFactor = factor;
    }

    // Stretches the scroll duration by speedFactor.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: a 250 ms scroll with factor 1.5 lasts 375 ms, and the
        // default of 1.0 leaves it unchanged.
        super.startScroll(startX, startY, dx, dy, (int) (duration * this.speedFactor));
    }
}
