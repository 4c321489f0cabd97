package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * "Flip" in Settings: the page turns round its vertical axis like a card, and the other side is
 * the next page.
 */
public class FlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Both pages are held in the middle of the screen while they turn.
        page.setTranslationX(page.getWidth() * -position);
        page.setCameraDistance(page.getWidth() * 20f);
        page.setRotationY(180f * position);
        // Only the half that faces the viewer is drawn: the leaving page until it is edge-on,
        // then the coming one.
        if (position <= -0.5f || position >= 0.5f) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1f);
        }
    }
}
