package transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * "Slide" in Settings: the next page slides in over the current one, which stays in place and
 * fades out.
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The leaving page: its movement is cancelled out, so it stays where it was.
            page.setAlpha(1 + position);
            page.setTranslationX(page.getWidth() * -position);
        } else {
            // The coming page moves as usual.
            page.setAlpha(1f);
            page.setTranslationX(0f);
        }
    }
}
