// Stand-in for the Unity SCAR adapter's signal collector, which cannot be had here.
package signals;

import android.content.Context;

public interface SignalCollector {

    void collectSignals(Context context, String[] adFormats, String[] queries, SignalCallback callback);
}
