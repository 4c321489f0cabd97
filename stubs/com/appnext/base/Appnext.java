// Stand-in for the Appnext SDK, which cannot be had here: initialising does nothing.
package com.appnext.base;

import android.content.Context;

public final class Appnext {

    private Appnext() {
    }

    public static void init(Context context) {
    }
}
