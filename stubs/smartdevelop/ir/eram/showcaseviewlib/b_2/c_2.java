// Stand-in for the GuideView showcase library, which cannot be had here: the builder of a guide.
package smartdevelop.ir.eram.showcaseviewlib.b_2;

import android.content.Context;
import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class c_2 {

    private final Context context;
    private String title;
    private String contentText;
    private d_2 dismissType;
    private View targetView;

    public c_2(Context context) {
        this.context = context;
    }

    /** Sets the title. */
    public c_2 f(String title) {
        this.title = title;
        return this;
    }

    /** Sets the content text. */
    public c_2 b(String contentText) {
        this.contentText = contentText;
        return this;
    }

    /** Sets the gravity; the only one there is, center, is what the guide always uses. */
    public c_2 d(e_2 gravity) {
        return this;
    }

    /** Sets the dismiss type. */
    public c_2 c(d_2 dismissType) {
        this.dismissType = dismissType;
        return this;
    }

    /** Sets the target view. */
    public c_2 e(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Builds the guide. */
    public GuideView a() {
        return new GuideView(context, title, contentText, dismissType, targetView);
    }
}
