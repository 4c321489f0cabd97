// Stand-in for the Unity SCAR adapter's signal callback, which cannot be had here.
package signals;

public interface SignalCallback {

    void onSuccess(String signals);

    void onFailure(String errorMessage);
}
