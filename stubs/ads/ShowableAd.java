// Stand-in for the Unity SCAR adapter's showable ad, which cannot be had here.
package ads;

import android.app.Activity;

public interface ShowableAd {

    void show(Activity activity);
}
