// Stand-in for the Unity SCAR adapter's error listener, which cannot be had here.
package com.unity3d.scar.adapter.common;

public interface IAdsErrorHandler {

    void handleError(GMAAdsError error);
}
