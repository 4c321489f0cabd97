package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * "Cube" in Settings: the pages are two sides of a cube that turns, each page hinged on the edge
 * it shares with its neighbour.
 */
public class CubePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f);
            // The leaving page turns on its right edge, the coming page on its left edge.
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90f * position);
        }
    }
}
