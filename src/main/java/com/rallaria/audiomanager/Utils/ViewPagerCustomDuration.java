/*
 * ViewPager that, at construction, swaps its page-change scroller for a ScaledScroller built with
 * the pager's own static interpolator. The scroll duration can then be scaled through
 * setScrollDurationFactor.
 */
package com.rallaria.audiomanager.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import app.media.ScaledScroller;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

    private ScaledScroller scroller = null;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Replaces the pager's private scroller via reflection.
    private void initScroller() {

        // Any reflection failure is swallowed and leaves scroller null.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            // A static field, so it is read below with get(null).
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Requires initScroller to have succeeded; with scroller still null, this call throws
        // NullPointerException.
        scroller.setSpeedFactor(scrollFactor);
    }
}
