/*
 * Image view that is always as tall as it is wide.
 */
package com.rallaria.audiomanager.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView{

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring, the height is replaced by the measured width: a view measured
        // 120 px wide becomes 120 × 120.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
